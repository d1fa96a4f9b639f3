package com.jalsavan.amdtrafficechallan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers shared by the screens: values kept in the app's preferences and the connection state.
 */
public class Utils {

    private static SharedPreferences getPreferences(Context context) {
        // One private preferences file, named after the package, holds every key.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the value saved under the key, or null when none was ever saved.
     */
    public static String getFromUserDefaults(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        // apply() writes to disk later, but readers in this process see the value at once. Passing
        // null removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // This returns false when no network is active, and also while the active one is still
        // connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
