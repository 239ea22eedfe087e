/*
 * Shows a short toast with a fixed message using the activity's context; it is posted through
 * runOnUiThread because a toast has to be created on a thread that has a Looper.
 */
package com.ralvalix.wifiscanner.personcentre;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private RegisterActivity activity;
    private String message;

    ToastRunnable(RegisterActivity activity, String msg) {
        this.activity = activity;
        this.message = msg;
    }

    public final void run() {
        Toast.makeText(this.activity.context, this.message,
                Toast.LENGTH_SHORT).show();
    }
}
