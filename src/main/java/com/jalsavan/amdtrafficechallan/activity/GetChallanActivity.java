/*
 * Main screen that loads a fixed web page in a WebView with JavaScript enabled, exposing a bridge
 * object named "HTMLOUT" whose processHTML ignores its input. A banner ad is requested below it
 * and made visible only once it loads. The WebViewClient shows a progress HUD when a page starts
 * loading and dismisses it when loading finishes, logging each step. The pd field, shared by these
 * callbacks, keeps at most one HUD alive at a time. Connectivity watching and the daily auth fetch
 * come from BaseActivity.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.util.ProgressHUD;

public class GetChallanActivity extends BaseActivity {
    WebView wvChallan;

    ProgressHUD pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_challan);

        initToolbar();

        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.app_name));

        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar was just called; the built-in title is hidden since
        // tvToolbarTitle shows the app name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initViews() {
        wvChallan = (WebView) findViewById(R.id.wv_challan);

        WebSettings wvSetting = wvChallan.getSettings();
        // Page scripts must run for the HTMLOUT bridge to be callable.
        wvSetting.setJavaScriptEnabled(true);

        // Added before loadUrl so the object is present when the first page loads.
        wvChallan.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wvChallan.setWebViewClient(webViewClient);
        wvChallan.loadUrl("https://payahmedabadechallan.org/");

        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad stays in its layout state until it loads; a failure sets it GONE so it
                // takes no space.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The null check stops redirects, which start several pages before one finishes, from
            // stacking HUDs; onPageFinished clears pd so the next page gets a fresh one.
            if (pd == null) {
                pd = ProgressHUD.show(GetChallanActivity.this, getString(R.string.please_wait), true, false);
            }
            Log.e("onPageStarted", ":::" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e("onPageFinished", ":::" + url);
            // Clearing pd lets the next onPageStarted show a new HUD.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            Log.e("onPageCommitVisible", ":::" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request's URL is read only from Lollipop on; on older releases the WebView's
            // current URL is logged instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("shouldOverrideUrl", ":::" + request.getUrl());
            } else {
                Log.e("shouldOverrideUrl", ":::" + view.getUrl());
            }

            // The default returns false, so the WebView loads every link itself rather than
            // passing it to another app.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * An instance is registered in initViews under the name HTMLOUT.
     */
    class MyJavaScriptInterface {

        // Exposed to page scripts as HTMLOUT; the passed HTML is ignored
        @JavascriptInterface
        public void processHTML(String html) {
        }
    }
}
