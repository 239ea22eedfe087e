/*
 * Receives messages on the thread that created it. For message code 2 it calls submitRegistration
 * on the activity, and it ignores every other code.
 */
package com.ralvalix.wifiscanner.personcentre;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
    private RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            this.activity.submitRegistration();
            break;
        default:
            break;
        }
    }
}
