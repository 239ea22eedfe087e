/*
 * Stand-in for the outside analytics service that the app reports to. The service can't be had
 * here, so this plain replacement only logs what the app would send: screen resumes and pauses,
 * and named events with an optional label.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class StatsAgent {

    private static final String TAG = "StatsAgent";

    private StatsAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.d(TAG, "event " + event + ": " + label);
    }
}
