/*
 * Starts app-wide services once per process in onCreate: the ad SDK, crash reporting, Firebase
 * Analytics, the advertising id held by Config, and a push subscription. On each configuration
 * change it sets the stored language again.
 */
package com.zenredex;

import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenredex.utility.Config;

import io.fabric.sdk.android.Fabric;

public class AppsApplication extends Application {

    public static final String TAG = "AppsApplication";

	private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, "pub-0000000000000000");

        Fabric.with(this, new Crashlytics());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Config.setAdvertisingId(this);
        // Subscribes this install to the "all" messaging topic, so messages sent to that topic
        // reach it.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Runs after super, so the language Config has stored is set again on top of the
		// configuration just applied.
		String lang = Config.getLanguage(this);
		Config.setLanguage(this, lang);
	}
}
