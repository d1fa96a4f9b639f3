/*
 * Drives one launch end to end, handing over between screens by turning each queued intent back
 * into an activity class and building that activity. The last screen is set up and made visible
 * before its decor view is drawn, so the view has a size to copy into the bitmap.
 */
package com.jalsavan.amdtrafficechallan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalsavan.amdtrafficechallan.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Starts the app under Robolectric as the launcher does (mvn test -Dtest=StartApp): brings up the
 * stand-in sites from stubs/, launches the launcher activity, lets the splash hand over, then
 * prints the screen that shows and saves its screenshot as target/screenshot.png; with
 * -Dsearch="ab 12" it searches that vehicle first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first because the home screen's search reaches the sites through their host
        // names; later calls in the same JVM return at once.
        StandInServer.start();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Launched: " + splash.getClass().getName());
        // 1500 ms matches the splash delay that SplashActivityTest pins down; a shorter wait
        // leaves no intent queued, and next would be null.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        ShadowLooper.idleMainLooper();

        // With -Dsearch="ab 12" the home screen searches that vehicle's series and number.
        String search = System.getProperty("search");
        if (search != null) {
            Activity home = screen;
            // The property is split on single spaces, so "ab 12" gives series "ab" and number
            // "12"; a value without a space throws ArrayIndexOutOfBoundsException.
            HomeActivityTest.search((HomeActivity) home, search.split(" ")[0], search.split(" ")[1]);
            // A search ends either by starting a result screen or by showing an alert dialog, so
            // the wait stops on whichever comes first.
            HomeActivityTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
            Intent result = shadowOf(home).getNextStartedActivity();
            if (result != null) {
                screen = Robolectric.buildActivity(activityClass(result), result).setup().visible().get();
            } else {
                System.out.println("Message: " + HomeActivityTest.dialogMessage());
            }
        }
        System.out.println("Showing: " + screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the class by the component's name, so the intent must name an explicit
        // component, and the unchecked cast holds only if that class is an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
