/*
 * Shows one challan's details passed in by the launching Intent: "VEHICLE_INFO" as markup parsed
 * with Jsoup's XML parser, and "CHALLAN_INFO" as a serialized ChallanInfo. setData fills the
 * vehicle section from the first four td cells, hiding it when the markup is absent or cannot be
 * read, and copies each non-null ChallanInfo field into its text view. The share button checks the
 * write-storage permission and requests it if needed. shareChallan then renders the detail layout
 * to a bitmap, writes it as a JPEG into the folder from createMediaFile and offers it, with a
 * store link, through a chooser. onCreate must find the views before setData runs.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;
import com.jalsavan.amdtrafficechallan.util.Interstitial;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class ChallanDetailActivity extends BaseActivity {

    TextView tvToolbarTitle;

    LinearLayout llChallanDetail;
    LinearLayout llVehicleInfo;

    TextView tvRegNo;
    TextView tvVehicleType;
    TextView tvVehicle;
    TextView tvColor;

    TextView tvOffence;
    TextView tvDate;
    TextView tvChallanNumber;
    TextView tvOffenceType;
    TextView tvOffencePlace;
    TextView tvFineAmount;
    TextView tvPaymentStatus;

    Button btnShareChallan;

    AdView adView;

    /**
     * Stays null if parsing throws; setData then hides the vehicle section.
     */
    Document vehicleInfo;
    ChallanInfo challanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_detail);

        initToolbar();

        initViews();

        String strVehicleInfo = getIntent().getStringExtra("VEHICLE_INFO");

        try {
            // Any parse error, including a missing extra, is caught here and leaves vehicleInfo
            // null.
            vehicleInfo = Jsoup.parse(strVehicleInfo, "", Parser.xmlParser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("DOCUMENT", ":-" + vehicleInfo);

        // setData reads every field of this object.
        challanInfo = (ChallanInfo) getIntent().getSerializableExtra("CHALLAN_INFO");

        setData();

    }

    private void setData() {
        if (vehicleInfo != null) {
            try {
                llVehicleInfo.setVisibility(View.VISIBLE);
                // Each cell is expected to hold a label, a "<br />" tag, then the value; for
                // example, "Color<br />White" becomes "White" once the substring below skips the 6
                // characters of the tag.
                String regNo = vehicleInfo.getElementsByTag("td").get(0).html();
                String vehicleType = vehicleInfo.getElementsByTag("td").get(1).html();
                String vehicle = vehicleInfo.getElementsByTag("td").get(2).html();
                String color = vehicleInfo.getElementsByTag("td").get(3).html();

                // With no "<br />" present, indexOf gives -1, so the substring starts at 5 and
                // silently drops the first five characters instead of throwing.
                tvRegNo.setText(regNo.substring(regNo.indexOf("<br />") + 6));
                tvVehicleType.setText(vehicleType.substring(vehicleType.indexOf("<br />") + 6));
                tvVehicle.setText(vehicle.substring(vehicle.indexOf("<br />") + 6));
                tvColor.setText(color.substring(color.indexOf("<br />") + 6));
            } catch (Exception e) {
                llVehicleInfo.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            llVehicleInfo.setVisibility(View.GONE);
        }

        // Each field is checked separately; a null leaves the layout's default text in place.
        if (challanInfo.offence != null) {
            // The string concatenation makes the CharSequence overload of setText apply whatever
            // the field's type.
            tvOffence.setText("" + challanInfo.offence);
        }

        if (challanInfo.date != null) {
            tvDate.setText(challanInfo.date);
        }

        if (challanInfo.challanNumber != null) {
            tvChallanNumber.setText("" + challanInfo.challanNumber);
        }

        if (challanInfo.offenceType != null) {
            tvOffenceType.setText("" + challanInfo.offenceType);
        }

        if (challanInfo.offencePlace != null) {
            tvOffencePlace.setText("" + challanInfo.offencePlace);
        }

        if (challanInfo.fineAmount != null) {
            tvFineAmount.setText("" + challanInfo.fineAmount);
        }

        if (challanInfo.paymentStatus != null) {
            tvPaymentStatus.setText("" + challanInfo.paymentStatus);
        }
    }

    private void shareChallan() {
        Interstitial.click(context);

        try {
            // Hidden so the button does not appear in the captured image; it is shown again after
            // capture and in the outer catch.
            btnShareChallan.setVisibility(View.GONE);
            llChallanDetail.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the layout take its full natural size, so the whole content is
            // captured, not just the part on screen; layout then places it at the origin.
            llChallanDetail.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            llChallanDetail.layout(0, 0, llChallanDetail.getMeasuredWidth(),
                    llChallanDetail.getMeasuredHeight());

            llChallanDetail.buildDrawingCache(true);
            // The bitmap is taken from the cache before caching is switched off on the next line.
            Bitmap b = Bitmap.createBitmap(llChallanDetail.getDrawingCache());
            llChallanDetail.setDrawingCacheEnabled(false); // clear drawing cache

            btnShareChallan.setVisibility(View.VISIBLE);
            // Resolves to a "null" path prefix when createMediaFile cannot make the folder, so the
            // write below fails and nothing is shared.
            File file = new File(createMediaFile() + File.separator + "Temp_" + System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            try {
                // The result is ignored; FileOutputStream creates or truncates the file either
                // way.
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure nothing is shared; the button is already visible again.
                return;
            }

            intent.putExtra(Intent.EXTRA_TEXT, "Hey, get your Vehicle Challan Number & Detail easily from App.\n" +
                    "\nDownload :\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            // The authority must match a FileProvider declared for this package whose paths cover
            // the media folder; otherwise getUriForFile throws IllegalArgumentException, and the
            // outer catch ends the share.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Lets the app the user picks read the content URI without any storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            btnShareChallan.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

    private void initToolbar() {
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.your_challan_detail));
    }

    private void initViews() {
        llChallanDetail = (LinearLayout) findViewById(R.id.llChallanDetail);

        llVehicleInfo = (LinearLayout) findViewById(R.id.llVehicleInfo);

        tvRegNo = (TextView) findViewById(R.id.tvRegNo);
        tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
        tvVehicle = (TextView) findViewById(R.id.tvVehicle);
        tvColor = (TextView) findViewById(R.id.tvColor);

        tvOffence = (TextView) findViewById(R.id.tvOffence);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvChallanNumber = (TextView) findViewById(R.id.tvChallanNumber);
        tvOffenceType = (TextView) findViewById(R.id.tvOffenceType);
        tvOffencePlace = (TextView) findViewById(R.id.tvOffencePlace);
        tvFineAmount = (TextView) findViewById(R.id.tvFineAmount);
        tvPaymentStatus = (TextView) findViewById(R.id.tvPaymentStatus);

        btnShareChallan = (Button) findViewById(R.id.btnShareChallan);

        adView = (AdView) findViewById(R.id.adView);

        btnShareChallan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every click; when granted, sharing starts at once without a prompt.
                if (ActivityCompat.checkSelfPermission(ChallanDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestForPermisson(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    shareChallan();
                }
            }
        });
    }

    /**
     * Shows an explanation dialog first when the system says one is due; either way, the request
     * uses code 0 and its answer arrives in onRequestPermissionsResult.
     */
    private void requestForPermisson(final String writeExternalStorage) {
        // Permission is not granted
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, writeExternalStorage)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Permission is needed to perform action...");

            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(ChallanDetailActivity.this,
                            new String[]{writeExternalStorage},
                            0);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{writeExternalStorage},
                    0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; an empty result, as from a cancelled request, takes the
        // denied branch.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
            shareChallan();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Permission not granted...");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
