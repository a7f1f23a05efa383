/*
 * Keeps a static handle to the running application object and, on creation, sets up the Google
 * Analytics instance and tracker, which other code reads through the public static fields.
 */
package com.milevio.mondly.languages;

import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MondlyApplication extends MultiDexApplication {
    @NonNull
    private static MondlyApplication instance;

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    private static final String TAG = "MondlyApplication";

    public MondlyApplication() {
        // Set in the constructor, so get() returns the instance as soon as the platform has built
        // the application, even before onCreate runs.
        instance = this;
    }

    public static MondlyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            analytics = GoogleAnalytics.getInstance(this);
            // Hits are sent in batches every 1800 seconds.
            analytics.setLocalDispatchPeriod(1800);

            tracker = analytics.newTracker(getString(R.string.google_tracking_id));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Error occured during initialization of Google Analytics");
        }
    }

}
