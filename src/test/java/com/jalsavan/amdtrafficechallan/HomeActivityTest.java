/*
 * Drives HomeActivity under Robolectric, with StandInServer started once for the class to answer
 * the app's HTTP requests. The app gets its answers through the main looper, so the tests poll
 * with waitFor while idling it. Each test then checks the started intents, the latest dialog, or
 * the preferences read through Utils. ChallanScreensTest reuses the tap and dialogMessage helpers.
 */
package com.jalsavan.amdtrafficechallan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.activity.BaseActivity;
import com.jalsavan.amdtrafficechallan.activity.ChallanResultActivity;
import com.jalsavan.amdtrafficechallan.activity.HomeActivity;
import com.jalsavan.amdtrafficechallan.activity.PaneltyRulesActivity;
import com.jalsavan.amdtrafficechallan.activity.TermsActivity;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;
import com.jalsavan.amdtrafficechallan.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The home screen against the stand-in sites: the challan search, the recent searches, the menu
 * and the daily auth code.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds, while the app's requests go out. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // At the deadline waitFor returns without failing, and the assertions after it report the
        // miss; waitFor(() -> false, ms) is therefore a fixed pause.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Callbacks posted to the main thread run only when the looper is idled here, so
            // without this the condition could never change.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Each call builds a fresh HomeActivity. Within one test the preferences persist between
     * calls, which the restart check below relies on.
     */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    static void search(HomeActivity home, String series, String number) {
        ((EditText) home.findViewById(R.id.etVehicleSeries)).setText(series);
        ((EditText) home.findViewById(R.id.etVehicleNumber)).setText(number);
        home.findViewById(R.id.btnGetChallanDetail).performClick();
    }

    /**
     * Reads the message view of the latest dialog; this fits AlertDialogs, which carry
     * android.R.id.message.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the list's row at the given position, as a finger does. */
    static void tap(RecyclerView list, int position) {
        // getChildAt takes a child index, which equals the adapter position only while the list is
        // scrolled to its top.
        View row = list.getChildAt(position);
        // A point 5 px inside the row's top-left corner, so findChildViewUnder finds this row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same spot: there is no movement and it is short
        // of a long press, so GestureDetector reads a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchFetchesTheVehiclesChallansAndOpensTheResultList() throws Exception {
        HomeActivity home = home();
        // Runs the work posted during start-up, so the visibility checks see the settled screen.
        ShadowLooper.idleMainLooper();
        // On a fresh start with no saved history, both the recent-searches block and the ad view
        // are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.llRecentSearches).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        // Series "ab" and number "12" reach the intent as "GJ01AB0012": the series is upper-cased,
        // the number padded to four digits, and "GJ01" put in front.
        search(home, "ab", "12");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);

        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ChallanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("GJ01AB0012", result.getStringExtra("VEHICLE_NUMBER"));
        ArrayList<ChallanInfo> challans = (ArrayList<ChallanInfo>) result.getSerializableExtra("CHALLAN_INFO");
        assertEquals(2, challans.size());
        ChallanInfo first = challans.get(0);
        assertEquals("12-03-2026 AMD2026031200451 500 Signal Jumping Nehru Bridge Char Rasta",
                String.join(" ", first.date, first.challanNumber, first.fineAmount, first.offenceType, first.offencePlace));
        // History keeps the spaced form followed by a comma, the separator between entries.
        assertEquals("GJ 01 AB 0012,", Utils.getFromUserDefaults(home, "number_history"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llRecentSearches).getVisibility());
        // The latest dialog, shown while the search ran, is closed once the result list opens.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchWithoutChallansOrInputOrConnectionShowsItsMessage() throws Exception {
        HomeActivity home = home();
        search(home, "zz", "7");
        // Waits for an AlertDialog in particular, because until the answer arrives the latest
        // dialog may be the loading one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000);
        assertEquals(home.getString(R.string.no_challan_issued), dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The site answers a number that is not letters and digits with an error page, no table.
        ShadowDialog.reset();
        search(home, "a+", "12");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000);
        assertEquals(home.getString(R.string.search_failed), dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        // These two checks run without waiting, so input validation happens before any request
        // goes out.
        search(home, "", "12");
        assertEquals(home.getString(R.string.validation_vehicle_series), dialogMessage());
        search(home, "ab", "");
        assertEquals(home.getString(R.string.validation_vehicle_number), dialogMessage());

        // A null active network makes Utils.isConnectedToInternet return false, so the search
        // stops before sending anything.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(home, "ab", "12");
        assertTrue(dialogMessage().startsWith("No internet connection"));
    }

    @Test
    public void recentSearchesKeepSixWithoutRepeatsAndSearchAgainOnATap() throws Exception {
        HomeActivity home = home();
        // Trace: after the first six numbers, history is 0006 down to 0001, newest first. Adding
        // AB 0012 pushes out 0001. Adding 0003 again moves it to the front instead of storing it
        // twice, so six entries remain.
        for (String number : new String[]{"GJ 01 AA 0001", "GJ 01 AA 0002", "GJ 01 AA 0003", "GJ 01 AA 0004",
                "GJ 01 AA 0005", "GJ 01 AA 0006", "GJ 01 AB 0012", "GJ 01 AA 0003"}) {
            home.addToRecentSearches(number);
        }
        assertEquals("GJ 01 AA 0003,GJ 01 AB 0012,GJ 01 AA 0006,GJ 01 AA 0005,GJ 01 AA 0004,GJ 01 AA 0002,",
                Utils.getFromUserDefaults(home, "number_history"));

        // A new activity reads the saved history, so the recent list survives a restart and shows
        // all six entries.
        HomeActivity restarted = home();
        RecyclerView rvVehicleList = restarted.findViewById(R.id.rvVehicleList);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.llRecentSearches).getVisibility());
        assertEquals(6, rvVehicleList.getAdapter().getItemCount());

        // Row 1 holds AB 0012; tapping it moves that entry to the front of the history and runs
        // the search again.
        tap(rvVehicleList, 1);
        assertTrue(Utils.getFromUserDefaults(restarted, "number_history").startsWith("GJ 01 AB 0012,GJ 01 AA 0003,"));
        waitFor(() -> shadowOf(restarted).peekNextStartedActivity() != null, 10000);
        assertEquals("GJ01AB0012", shadowOf(restarted).getNextStartedActivity().getStringExtra("VEHICLE_NUMBER"));
    }

    @Test
    public void menuOpensRulesTermsStorePageAndShare() {
        HomeActivity home = home();
        // Each menu item is handled by calling onOptionsItemSelected directly with a RoboMenuItem
        // carrying the item's id.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_rules));
        assertEquals(PaneltyRulesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_terms));
        assertEquals(TermsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Without a store app the rate item falls back to the store's web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes startActivity throw when nothing resolves an intent. Only
        // the web intent has a resolver, so the store-app attempt fails and the web page is what
        // starts. It is switched off again afterwards so the share below is not checked that way.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Share goes through a chooser whose inner intent's text ends with the store details link
        // for this package.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void connectionChangeFetchesTheAuthCodeOncePerDay() throws Exception {
        HomeActivity home = home();
        // This uses the same pattern as the saved auth_code_date, so the assertion compares
        // against the day the test runs.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        // A connectivity broadcast starts the fetch; once it succeeds, the code and today's date
        // are both saved.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Utils.getFromUserDefaults(home, "auth_code_date") != null, 10000);
        assertEquals(StandInServer.authCode(), Utils.getFromUserDefaults(home, "auth_code"));
        assertEquals(today, Utils.getFromUserDefaults(home, "auth_code_date"));

        // The code is overwritten by hand; a second broadcast on the same day must not fetch, so
        // "kept" survives the one-second pause.
        Utils.saveToUserDefaults(home, "auth_code", "kept");
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> false, 1000);
        assertEquals("kept", Utils.getFromUserDefaults(home, "auth_code"));

        // With the date cleared, a fetch would be due again, which sets up the two checks below.
        Utils.saveToUserDefaults(home, "auth_code_date", null);
        // A fetched page without the code keeps the old one and saves no date, so the next
        // connection tries again.
        Constructor<?> handler = Class.forName(BaseActivity.class.getName() + "$GetAuthCodeResponseHandler")
                .getDeclaredConstructor(BaseActivity.class);
        // GetAuthCodeResponseHandler is a private inner class of BaseActivity, so reflection is
        // needed to reach its constructor, which takes the enclosing activity.
        handler.setAccessible(true);
        ((AsyncHttpResponseHandler) handler.newInstance(home)).onSuccess(200, new Header[0], "<html></html>".getBytes());
        assertEquals("kept", Utils.getFromUserDefaults(home, "auth_code"));
        assertNull(Utils.getFromUserDefaults(home, "auth_code_date"));

        // With no active network the broadcast fetches nothing, even though no date is saved.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> false, 1000);
        assertEquals("kept", Utils.getFromUserDefaults(home, "auth_code"));
    }
}
