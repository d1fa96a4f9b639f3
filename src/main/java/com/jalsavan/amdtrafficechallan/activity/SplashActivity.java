/*
 * Shows the splash layout, then after 1.5 seconds opens HomeActivity and closes itself.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.util.AlertMessages;

public class SplashActivity extends BaseActivity {

    AlertMessages messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messages = new AlertMessages(this);

        setContentView(R.layout.activity_splash);
        redirectToHomeScreen();
    }

    private void redirectToHomeScreen() {
        Handler handler = new Handler();
        // Posts to the main thread's looper; finish() removes the splash from the back stack, so
        // Back from the home screen does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);

                SplashActivity.this.finish();
            }
        }, 1500);
    }
}
