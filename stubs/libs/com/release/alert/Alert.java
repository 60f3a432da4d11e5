package com.release.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for the com.release.alert dialog library, which no registry here serves: a
 * progress dialog, with only the members this project calls.
 */
public class Alert {
    public enum Type {
        PROGRESS
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView progressText;

    public Alert(Context context) {
        this.context = context;
    }

    /**
     * Readies a dialog of the given type (a spinner with a "Loading" text).
     */
    public Alert builder(Type type) {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(new ProgressBar(context));
            progressText = new TextView(context);
            progressText.setText("Loading");
            layout.addView(progressText);
            dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.setContentView(layout);
        }
        progressText.setVisibility(TextView.VISIBLE);
        return this;
    }

    public Alert setProgressTextGone() {
        progressText.setVisibility(TextView.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes the dialog if it shows; callable from any thread.
     */
    public void dissmiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::dissmiss);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
