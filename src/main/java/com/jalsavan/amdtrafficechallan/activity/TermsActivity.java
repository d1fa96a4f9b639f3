/*
 * Shows the terms layout and nothing else: there is no toolbar setup and no listeners.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.os.Bundle;

import com.jalsavan.amdtrafficechallan.R;

/**
 * Shows the app's terms of use.
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
