/*
 * Base screen for the app's activities: hides the soft keyboard on creation and, while a screen is
 * resumed, listens for connectivity broadcasts. When the device is connected and the date saved
 * under "auth_code_date" is missing or differs from today's, it fetches a web page. It reads the
 * value attribute of the element with id "authcode" and stores it under "auth_code" with today's
 * date through Utils, so a successful fetch is not repeated on the same day. It also makes a
 * hidden folder on external storage that subclasses write files into.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; subclasses pass it to helpers that need a Context.
     */
    Context context;

    /**
     * Shared by the connection check and the response handler; each refreshes it with
     * Calendar.getInstance() before formatting, so no stale time is read.
     */
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Runs before subclasses call setContentView, so it acts only if some view already holds
        // focus at that point.
        hideKeyboard();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called from networkReceiver on every connectivity broadcast; a lost connection is only
     * logged.
     */
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            Log.e("INTERNET_RECEIVER", "" + "Connected");
            String strAuthIDDate = Utils.getFromUserDefaults(this, "auth_code_date");
            calendar = Calendar.getInstance();
            // The save in GetAuthCodeResponseHandler uses the same pattern and the default locale,
            // so the two strings match on the same day; the case-insensitive compare tolerates
            // differences in month abbreviation case.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String strCurrentDate = simpleDateFormat.format(calendar.getTime());
            // A null date means no code has been saved yet, so the fetch runs.
            if ((strAuthIDDate == null) || !strAuthIDDate.equalsIgnoreCase(strCurrentDate)) {
                if (Utils.isConnectedToInternet(this)) {
                    getAuthCode();
                }
            }
        }
    }

    public void getAuthCode() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("User-Agent", "Custom-Agent 1.0");
            // A new client per call; the response arrives on GetAuthCodeResponseHandler, which
            // saves the code and date.
            client.get(this, "https://www.suratcitypolice.org/", new RequestParams(), new GetAuthCodeResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes each change of the network connection on to onNetworkConnectionChanged while the
     * screen is in front.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkConnectionChanged(Utils.isConnectedToInternet(context));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause; registering here means broadcasts reach
        // only the screen in front.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // depends on the matching register in onResume.
        unregisterReceiver(networkReceiver);
    }

    /**
     * Returns the path of a folder named "." plus the app name at the root of external storage,
     * creating it if absent; the leading dot hides it by convention, and null is returned only
     * when mkdirs fails.
     */
    public String createMediaFile() {
        boolean success = true;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                "." + getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            success = mediaStorageDir.mkdirs();
        }
        if (success) {
            return mediaStorageDir.getAbsolutePath();
        } else {
            return null;
        }
    }

    private class GetAuthCodeResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset before Jsoup parses it.
            String temp = new String(responseBody);
            Log.e("GET_AUTH_SUCCESS", "" + temp);
            Document document = Jsoup.parse(temp);
            // getElementById returns null when the page has no such element; the old code is then
            // kept and, with no date saved, the next connection retries.
            Element element = document.getElementById("authcode");
            if (element == null) {
                return;
            }
            // The code is read from the element's value attribute, as for a hidden form input.
            String authID = element.attr("value");
            Log.e("GET_AUTH_CODE", "" + authID);
            Utils.saveToUserDefaults(BaseActivity.this, "auth_code", authID);
            // The date is written after the code, so a saved date always follows a saved code and
            // stops further fetches that day.
            calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String currentDate = simpleDateFormat.format(calendar.getTime());
            Utils.saveToUserDefaults(BaseActivity.this, "auth_code_date", currentDate);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The body is null when the request never reached the server
            String temp = responseBody != null ? new String(responseBody) : null;
            Log.e("GET_AUTH_FAILURE", "" + temp);
        }
    }

}
