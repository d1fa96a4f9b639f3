/*
 * Builds the dialog's whole view in code, shows it at once, and returns it so the caller can
 * dismiss it when the loading ends.
 */
package com.jalsavan.amdtrafficechallan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while something loads.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context);
        // This must run before setContentView, since window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A LinearLayout is horizontal by default, so the spinner sits left of the message. Both
        // paddings are raw pixels, not dp.
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        layout.addView(progressBar);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setPadding(32, 0, 0, 0);
        layout.addView(tvMessage);

        dialog.setContentView(layout);
        // With false, neither the back key nor a touch outside closes it, so the caller must
        // dismiss it.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
