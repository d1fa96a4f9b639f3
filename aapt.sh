#!/bin/bash
# Unpacks the .aar libraries that Maven copied to target/aars (their classes go to target/classes)
# and runs Debian's aapt over our res and theirs: R for the app and each library, and the
# resource apk that Robolectric reads. Usage: aapt.sh path/to/framework-res.apk
set -e
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/generated-sources/r
res=() packages=()
for aar in $out/aars/*.aar; do
    dir=$out/aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    if [ -f "$dir/classes.jar" ]; then (cd $out/classes && jar xf "../../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes <item type="id"> but not the <id> tag that newer libraries use.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
rm -rf $out/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$1" -J $out/generated-sources/r --extra-packages "$extra" -F $out/resources.apk
