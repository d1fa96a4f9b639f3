/*
 * Robolectric tests that start each screen with a hand-built intent, act on its views, and read
 * back the intents the screen starts through its shadow. getNextStartedActivity removes each
 * intent it returns, so successive calls see successive launches. The tap and dialog helpers come
 * from HomeActivityTest, so changes there affect these tests too.
 */
package com.jalsavan.amdtrafficechallan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.activity.ChallanDetailActivity;
import com.jalsavan.amdtrafficechallan.activity.ChallanResultActivity;
import com.jalsavan.amdtrafficechallan.activity.GetChallanActivity;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The screens after a search: the result list, a challan's detail with its share, and the
 * payment site.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallanScreensTest {

    /**
     * Only the challan number varies between the challans built here; offence and paymentStatus
     * stay null, so the screens are exercised with those two fields unset.
     */
    static ChallanInfo challan(String challanNumber) {
        ChallanInfo info = new ChallanInfo();
        info.date = "12-03-2026";
        info.challanNumber = challanNumber;
        info.fineAmount = "500";
        info.offenceType = "Signal Jumping";
        info.offencePlace = "Nehru Bridge Char Rasta";
        return info;
    }

    /**
     * Opens the detail screen for challan AMD1. visible() attaches the window so the views get
     * laid out and can be clicked and drawn.
     */
    static ChallanDetailActivity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallanDetailActivity.class);
        intent.putExtra("CHALLAN_INFO", challan("AMD1"));
        return Robolectric.buildActivity(ChallanDetailActivity.class, intent).setup().visible().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultListShowsTheChallansAndOpensDetailAndPaymentSite() {
        ArrayList<ChallanInfo> challans = new ArrayList<>();
        challans.add(challan("AMD1"));
        challans.add(challan("AMD2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallanResultActivity.class);
        intent.putExtra("VEHICLE_NUMBER", "GJ01AB0012");
        intent.putExtra("CHALLAN_INFO", challans);
        ChallanResultActivity result = Robolectric.buildActivity(ChallanResultActivity.class, intent).setup().visible().get();

        assertEquals("GJ01AB0012", text(result, R.id.tvToolbarTitle));
        RecyclerView list = result.findViewById(R.id.rvChallanList);
        // The list has two child views only because the activity was made visible; a RecyclerView
        // that has not been laid out has no children.
        assertEquals(2, list.getChildCount());
        assertEquals("AMD2", ((TextView) list.getChildAt(1).findViewById(R.id.tvChallanNumber)).getText().toString());

        // The tap arrives as real touch events through RecyclerItemClickListener, so this also
        // checks that row 1 maps to the second challan in the extra.
        HomeActivityTest.tap(list, 1);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(ChallanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AMD2", ((ChallanInfo) detail.getSerializableExtra("CHALLAN_INFO")).challanNumber);

        result.findViewById(R.id.btnPayChallan).performClick();
        assertEquals(GetChallanActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailSharesThePanelAsAJpegOnceStorageIsAllowed() throws Exception {
        // The permission is granted before the screen starts, so the share goes ahead without any
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChallanDetailActivity detail = detail();
        assertEquals("AMD1", text(detail, R.id.tvChallanNumber));
        assertEquals("Nehru Bridge Char Rasta", text(detail, R.id.tvOffencePlace));

        detail.findViewById(R.id.btnShareChallan).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the type and stream are
        // read from the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", share.getType());
        // Other apps get the image through the app's FileProvider, as a file:// URI fails from Android 7.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        byte[] bytes = new byte[2];
        try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
            assertEquals(2, in.read(bytes));
        }
        // Reading through the content resolver proves a file stands behind the URI. FF D8 is the
        // JPEG start-of-image marker, so the file is a real JPEG and not just labelled as one.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{bytes[0], bytes[1]});
    }

    @Test
    public void shareAsksForStorageWithRationaleAndReportsDenial() {
        // No permission is granted in this test, so the click has to ask for it.
        ChallanDetailActivity detail = detail();
        detail.findViewById(R.id.btnShareChallan).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // Robolectric shows no permission prompt, so the test feeds the refusal to the activity
        // itself, with request code 0.
        detail.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted...", HomeActivityTest.dialogMessage());

        // With a rationale due, a fresh screen must explain first and request nothing until its
        // dialog's positive button is pressed.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ChallanDetailActivity again = detail();
        again.findViewById(R.id.btnShareChallan).performClick();
        assertEquals("Permission is needed to perform action...", HomeActivityTest.dialogMessage());
        assertTrue(shadowOf(again).getLastRequestedPermission() == null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets any work the button posted to the main thread run before the request is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void paymentSiteLoadsInTheWebViewWithTheProgressOverlay() {
        // setup() alone suffices, because the page URL is loaded while the activity starts.
        GetChallanActivity site = Robolectric.buildActivity(GetChallanActivity.class).setup().get();
        WebView webView = site.findViewById(R.id.wv_challan);
        assertEquals("https://payahmedabadechallan.org/", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView fetches nothing, so the test calls the client's page callbacks
        // itself. The overlay dialog must appear on start and close on finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://payahmedabadechallan.org/", null);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://payahmedabadechallan.org/");
        assertFalse(overlay.isShowing());
    }
}
