// Stand-in for a Google Analytics tracker, an analytics service: it logs its settings.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Tracker";

    public void enableExceptionReporting(boolean enable) {
        Log.d(TAG, "enableExceptionReporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.d(TAG, "enableAdvertisingIdCollection " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.d(TAG, "enableAutoActivityTracking " + enable);
    }
}
