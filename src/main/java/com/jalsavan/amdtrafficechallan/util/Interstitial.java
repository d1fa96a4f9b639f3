package com.jalsavan.amdtrafficechallan.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a full-screen ad on the user's taps when one has been loaded, and asks for the next one.
 */
public class Interstitial {
    static InterstitialAd interstitialAd;

    /**
     * Each call shows the ad loaded since the previous call, if it is ready, and then loads the
     * next one. The first call only loads.
     */
    public static void click(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // The application context keeps this static field from holding on to an activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
