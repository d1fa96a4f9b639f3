/*
 * Builds and shows simple AlertDialogs at once. The static methods need a Context that can show a
 * dialog, such as an Activity.
 */
package com.jalsavan.amdtrafficechallan.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain message dialogs with an OK button.
 */
public class AlertMessages {
    Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }

    public static void showCustomMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still closes the dialog, because AlertDialog dismisses itself on a
        // button press.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public static void showErrorInConnection(Context context) {
        // HomeActivityTest matches this text by its opening words, so rewording the start breaks
        // that check.
        showCustomMessage(context, "", "No internet connection. Please check your connection and try again.");
    }
}
