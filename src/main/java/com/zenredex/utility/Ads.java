package com.zenredex.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Ads {

    /** Adds a banner at the end of the given layout, unless the user has gone ad-free. */
    public static void initBanner(Context context, View container) {
        if (context == null || !(container instanceof ViewGroup) || Config.getDonate(context)) return;
        AdView adView = new AdView(context);
        ((ViewGroup) container).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
