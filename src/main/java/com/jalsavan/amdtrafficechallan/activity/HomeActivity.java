/*
 * Builds a registration number from the series and number fields, fetches an HTML page for it over
 * HTTP, scrapes the first table body into ChallanInfo rows and opens ChallanResultActivity with
 * them. Both the search button and a tap on a recent search go through getChallanDetail. Each
 * search is also pushed into listRecentSearches. That list feeds the adapter of the horizontal
 * list and is saved as a comma-joined string under number_history. onCreate runs initViews before
 * reading history, because the history code touches llRecentSearches and the adapter.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.adapter.RecentSearchesAdapter;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;
import com.jalsavan.amdtrafficechallan.util.AlertMessages;
import com.jalsavan.amdtrafficechallan.util.Interstitial;
import com.jalsavan.amdtrafficechallan.util.ProgressHUD;
import com.jalsavan.amdtrafficechallan.util.RecyclerItemClickListener;
import com.jalsavan.amdtrafficechallan.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeActivity extends BaseActivity {

    Toolbar toolbar;
    TextView tvEnterDetail, tvRecentSearches;
    EditText etVehicleSeries, etVehicleNumber;
    Button btnGetChallanDetail;
    LinearLayout llRecentSearches;
    RecyclerView rvVehicleList;
    RecentSearchesAdapter recentSearchesAdapter;
    AlertMessages messages;
    AdView adView;

    String recentSearches;
    /**
     * Most recent first, at most six entries after any addToRecentSearches call; a tapped position
     * in rvVehicleList is used as an index into this list.
     */
    ArrayList<String> listRecentSearches;
    /**
     * Kept in a field so the response handler's onFinish can dismiss it.
     */
    ProgressHUD progressHUD;
    ArrayList<ChallanInfo> listChallanInfo;
    /**
     * Scratch object replaced with a new instance for each scraped row.
     */
    ChallanInfo challanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Created before initViews, which attaches it to rvVehicleList.
        recentSearchesAdapter = new RecentSearchesAdapter(this);

        messages = new AlertMessages(this);

        //Initializing Toolbar
        initToolbar();

        //Initializing Embedded Views
        initViews();

        //Read Number History
        recentSearches = Utils.getFromUserDefaults(this, "number_history");

        // Starts empty so the list is non-null even when nothing has been saved yet.
        listRecentSearches = new ArrayList<>();

        if (recentSearches != null) {
            // The saved string ends with a comma, and String.split drops trailing empty strings,
            // so "GJ 01 AB 0007,GJ 01 CD 1234," gives two entries. The copy is needed because
            // Arrays.asList is fixed-size and addToRecentSearches inserts and removes.
            listRecentSearches = new ArrayList<>(Arrays.asList(recentSearches.split(",")));
        }

        if (listRecentSearches.size() == 0) {
            llRecentSearches.setVisibility(View.GONE);
        } else {
            llRecentSearches.setVisibility(View.VISIBLE);
            recentSearchesAdapter.addAll(listRecentSearches);
        }
    }

    View.OnClickListener OnClickListenerbtnGetChallanDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String vsc = etVehicleSeries.getText().toString();
            String vn = etVehicleNumber.getText().toString();

            if (vsc.length() == 0) {
                AlertMessages.showCustomMessage(HomeActivity.this, "", getResources().getText(R.string.validation_vehicle_series).toString());
            } else if (vn.length() == 0) {
                AlertMessages.showCustomMessage(HomeActivity.this, "", getResources().getText(R.string.validation_vehicle_number).toString());
            } else if (!Utils.isConnectedToInternet(HomeActivity.this)) {
                AlertMessages.showErrorInConnection(HomeActivity.this);
            } else {
                // Pads to four digits, so "7" becomes "0007" and "42" becomes "0042"; four or more
                // digits pass unchanged.
                if (vn.length() == 1) {
                    vn = "000" + vn;
                } else if (vn.length() == 2) {
                    vn = "00" + vn;
                } else if (vn.length() == 3) {
                    vn = "0" + vn;
                }

                hideKeyboard();
                // Series "ab" with number "7" gives "GJ 01 AB 0007"; this spaced form is what
                // history stores and shows.
                final String vehicleRegistrationNumber = "GJ 01 " + vsc.toUpperCase() + " " + vn;
                addToRecentSearches(vehicleRegistrationNumber);

                // Whitespace is stripped for the query, so "GJ 01 AB 0007" is sent as
                // "GJ01AB0007".
                final String vehicleNo = vehicleRegistrationNumber.replaceAll("\\s+", "");

                getChallanDetail(vehicleNo);
            }
        }
    };

    private void getChallanDetail(final String vehicleNo) {
        // Recent-search taps reach this method without the button's connectivity check, so it is
        // repeated here.
        if (!Utils.isConnectedToInternet(HomeActivity.this)) {
            AlertMessages.showErrorInConnection(HomeActivity.this);
        } else {
            // Shown before the request; onFinish dismisses it whether the request succeeds or
            // fails.
            progressHUD = ProgressHUD.show(HomeActivity.this, "Getting Result", true, false);

            AsyncHttpClient client = new AsyncHttpClient();

            String url = "http://ahmedabadcitypolice.org/e-challan/loaddata.php?vno=" + vehicleNo;

            Log.e("OFFENCE_URL", "" + url);

            client.get(HomeActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);

                    Log.e("SEARCH_SUCCESS", "" + response);

                    Document document = Jsoup.parse(response);

                    // Only the first tbody on the page is read.
                    Element tbodyElement = document.getElementsByTag("tbody").first();

                    Log.e("TBODY", ":-" + tbodyElement);

                    // A page with no table, such as the site's error page, is no result.
                    if (tbodyElement == null) {
                        AlertMessages.showCustomMessage(HomeActivity.this, "", getResources().getString(R.string.search_failed));
                    } else if (tbodyElement.toString().contains("No Record Found")) {
                        AlertMessages.showCustomMessage(HomeActivity.this, "", getResources().getString(R.string.no_challan_issued));
                    } else {
                        Elements trElements = tbodyElement.getElementsByTag("tr");

                        listChallanInfo = new ArrayList<>();

                        // One ChallanInfo per tr, read by position: date, challan number, amount,
                        // offence type, place. Each row needs at least five td cells.
                        for (int i = 0; i < trElements.size(); i++) {
                            challanInfo = new ChallanInfo();

                            // The date uses text(), which flattens the cell to plain text; the
                            // other columns keep the cell's inner HTML.
                            challanInfo.date = trElements.get(i).getElementsByTag("td").get(0).text();
                            challanInfo.challanNumber = trElements.get(i).getElementsByTag("td").get(1).html();
                            challanInfo.fineAmount = trElements.get(i).getElementsByTag("td").get(2).html();
                            challanInfo.offenceType = trElements.get(i).getElementsByTag("td").get(3).html();
                            challanInfo.offencePlace = trElements.get(i).getElementsByTag("td").get(4).html();

                            listChallanInfo.add(challanInfo);
                        }

                        Log.e("LIST_SIZE", "" + listChallanInfo.size());
                        Intent intent = new Intent(HomeActivity.this, ChallanResultActivity.class);
                        intent.putExtra("VEHICLE_NUMBER", vehicleNo);
                        // The list goes in as a Serializable extra, so every ChallanInfo in it
                        // must be serializable for the activity to start.
                        intent.putExtra("CHALLAN_INFO", listChallanInfo);
                        startActivity(intent);
                        // Inputs are cleared only after a result is shown, so after a failure or
                        // an empty result the user can still edit what they typed.
                        etVehicleNumber.setText("");
                        etVehicleSeries.setText("");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // AsyncHttpResponseHandler calls onFinish after both onSuccess and onFailure,
                    // so this single place closes the HUD.
                    if (null != progressHUD) {
                        if (progressHUD.isShowing()) {
                            progressHUD.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network errors and non-success status codes show the same message as a page
                    // with no table.
                    AlertMessages.showCustomMessage(HomeActivity.this, "", getResources().getString(R.string.search_failed));
                }
            });
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getText(R.string.app_name));

        setSupportActionBar(toolbar);
        // The title is drawn by tvToolbarTitle, so the action bar's own title is hidden. No up
        // arrow is shown on this screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initViews() {
        tvEnterDetail = (TextView) findViewById(R.id.tvEnterDetail);
        etVehicleSeries = (EditText) findViewById(R.id.etVehicleSeries);
        etVehicleNumber = (EditText) findViewById(R.id.etVehicleNumber);
        btnGetChallanDetail = (Button) findViewById(R.id.btnGetChallanDetail);

        tvRecentSearches = (TextView) findViewById(R.id.tvRecentSearches);
        llRecentSearches = (LinearLayout) findViewById(R.id.llRecentSearches);
        rvVehicleList = (RecyclerView) findViewById(R.id.rvVehicleList);
        // One span laid out horizontally gives a single sideways-scrolling row of recent numbers.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rvVehicleList.setLayoutManager(staggeredGridLayoutManager);
        rvVehicleList.setAdapter(recentSearchesAdapter);

        //AD.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The ad view is shown only once an ad loads and is removed from the layout if loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });

        btnGetChallanDetail.setOnClickListener(OnClickListenerbtnGetChallanDetail);

        rvVehicleList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Interstitial.click(context);
                        // Reads the entry by position from listRecentSearches, so the adapter must
                        // hold the same entries in the same order; addToRecentSearches passes it
                        // this list after every change.
                        String vehicleNo = listRecentSearches.get(position);

                        // Moves the tapped entry to the front of the history before the lookup
                        // runs.
                        addToRecentSearches(vehicleNo);

                        String vehicleRegistrationNumber = vehicleNo.replaceAll("\\s+", "");

                        getChallanDetail(vehicleRegistrationNumber);
                    }
                })
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for every menu item, including ones passed to the superclass.
        Interstitial.click(context);

        switch(item.getItemId()) {
            case R.id.action_terms:
                Intent termsIntent = new Intent(this, TermsActivity.class);
                this.startActivity(termsIntent);

                return true;

            case R.id.action_rules:
                Intent rulesIntent = new Intent(this, PaneltyRulesActivity.class);
                this.startActivity(rulesIntent);

                return true;

            case R.id.action_rate:
                final String appPackageName = getPackageName();
                try {
                    // The market scheme opens the store app. If no activity handles it, the catch
                    // falls back to the store's web page for the same package.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                return true;

            case R.id.action_share:
                String playStoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

                String shareSub = "Hey, get your Vehicle Challan Number & Detail easily from App.\n\nDownload : " + playStoreLink;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Plain text holding an invitation and the store link, offered through a system
                // chooser.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub);

                HomeActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Called before the normal back handling on every back press.
        Interstitial.click(context);
        super.onBackPressed();
    }

    /**
     * Moves the number to the front of the history, removing any earlier copy. It keeps at most
     * six entries, refreshes the list view and saves the joined string.
     */
    public void addToRecentSearches(String number) {
        // remove(Object) drops the first equal entry, so a repeated search is moved to the front
        // rather than listed twice.
        if (listRecentSearches.contains(number)) {
            listRecentSearches.remove(number);
        }

        listRecentSearches.add(0, number);

        // Each call adds one entry, so a list of six becomes seven and the oldest, at index 6, is
        // dropped.
        if (listRecentSearches.size() == 7) {
            listRecentSearches.remove(6);
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Every entry, including the last, is followed by a comma; the split in onCreate discards
        // the trailing empty piece.
        for (int i = 0; i < listRecentSearches.size(); i++) {
            stringBuilder.append(listRecentSearches.get(i));
            stringBuilder.append(",");
        }

        // The list now holds at least one entry, so the panel is shown even if it was hidden at
        // start.
        llRecentSearches.setVisibility(View.VISIBLE);
        recentSearchesAdapter.addAll(listRecentSearches);

        Utils.saveToUserDefaults(this, "number_history", stringBuilder.toString());
    }
}
