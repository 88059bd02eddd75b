/*
 * Logs one Firebase Analytics "open_page" event per call, passing the caller's screen and page
 * strings as its "screen" and "page" parameters.
 */
package com.zenredex.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /** Logs that a page was opened from a screen. */
    public static void callFabricAnalytics(Context context, String screen, String page) {
        Bundle params = new Bundle();
        params.putString("screen", screen);
        params.putString("page", page);
        FirebaseAnalytics.getInstance(context).logEvent("open_page", params);
    }
}
