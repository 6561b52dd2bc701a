// Stand-in for Flurry analytics (not served here). The analytics server is not rebuilt: each call
// is recorded through android.util.Log, tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    static final String LOG_TAG = "Flurry";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(LOG_TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(LOG_TAG, "onEndSession");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(LOG_TAG, "logEvent " + eventId + " " + new TreeMap<String, String>(parameters));
    }
}
