/*
 * Reads a vehicle number and a list of challans from the starting intent, shows the number in the
 * toolbar and the list in a RecyclerView, and offers two ways out. A tap on a row passes that
 * row's ChallanInfo on to ChallanDetailActivity. The pay button starts GetChallanActivity, which
 * the tests show loading the payment site in a WebView. The keys "VEHICLE_NUMBER" and
 * "CHALLAN_INFO" must match the ones the sender uses.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.adapter.ChallanListAdapter;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;
import com.jalsavan.amdtrafficechallan.util.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Lists the challans found for one vehicle; a tap opens a challan's detail, and the button opens
 * the payment site.
 */
public class ChallanResultActivity extends BaseActivity {

    RecyclerView rvChallanList;
    ChallanListAdapter challanListAdapter;
    /**
     * Held here so the click handler can turn a tapped position back into its ChallanInfo; it is
     * the same list handed to the adapter below.
     */
    ArrayList<ChallanInfo> listChallanInfo;
    Button btnPayChallan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getIntent().getStringExtra("VEHICLE_NUMBER"));
        setSupportActionBar(toolbar);
        // The custom TextView already carries the title, so the action bar's own title is switched
        // off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The unchecked cast relies on the sender having put an ArrayList of ChallanInfo under
        // this key.
        listChallanInfo = (ArrayList<ChallanInfo>) getIntent().getSerializableExtra("CHALLAN_INFO");

        challanListAdapter = new ChallanListAdapter(this);
        rvChallanList = (RecyclerView) findViewById(R.id.rvChallanList);
        rvChallanList.setLayoutManager(new LinearLayoutManager(this));
        rvChallanList.setAdapter(challanListAdapter);
        challanListAdapter.addAll(listChallanInfo);

        rvChallanList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    // The position indexes listChallanInfo directly, so rows must appear in list
                    // order; the result-list test checks that row 1 opens the second challan.
                    @Override public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ChallanResultActivity.this, ChallanDetailActivity.class);
                        intent.putExtra("CHALLAN_INFO", listChallanInfo.get(position));
                        startActivity(intent);
                    }
                })
        );

        btnPayChallan = (Button) findViewById(R.id.btnPayChallan);
        btnPayChallan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is labelled as the pay action, but it opens the WebView screen rather
                // than a payment flow inside the app.
                startActivity(new Intent(ChallanResultActivity.this, GetChallanActivity.class));
            }
        });
    }
}
