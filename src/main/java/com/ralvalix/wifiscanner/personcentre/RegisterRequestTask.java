/*
 * Runs on a worker thread. It posts to the registration URL and reads errno and errormsg from the
 * JSON reply. It then shows the message as a toast on the UI thread and sends the activity's
 * handler code 0 when errno is "0", or 1 otherwise. If either key is missing, a JSONException is
 * thrown, which shows a wrong-format toast instead and sends nothing.
 */
package com.ralvalix.wifiscanner.personcentre;

import android.text.TextUtils;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterRequestTask implements Runnable {
    private RegisterActivity activity;
    private String url;

    RegisterRequestTask(RegisterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public final void run() {
        try {
            JSONObject resultObject = HttpRequester.postJson(url);
            String responseFlag = resultObject.getString("errno");
            String returnMsg = resultObject.getString("errormsg");
            int msgFlag = TextUtils.equals(responseFlag, "0") ? 0 : 1;

            activity.runOnUiThread(new ToastRunnable(activity, returnMsg));
            activity.handler.sendEmptyMessage(msgFlag);
        } catch (JSONException e) {
            activity.runOnUiThread(new ToastRunnable(activity,
                    activity.context.getString(R.string.wifi_register_wrong_format)));
            e.printStackTrace();
        }
    }
}
