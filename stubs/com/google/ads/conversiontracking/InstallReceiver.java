// Stand-in for AdWords conversion tracking's install receiver, an ad service: it logs the
// referrer that it is handed and sends nothing.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("InstallReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
