/*
 * Gives subclasses one ProgressDialog field, which showProgressDialog creates or reuses and
 * dismissProgressDialog closes, so the steps of one task share a single spinner.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity with one shared progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * A dialog already showing keeps showing with the new message.
     */
    public void showProgressDialog(Activity activity, String message) {
        // A dialog that was already dismissed is replaced by a new one, built on the activity
        // passed in rather than on this one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            // Not cancelable, so back presses and taps outside leave it showing; only
            // dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        } else {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Safe from any thread: Dialog.dismiss posts itself to the dialog's thread.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
