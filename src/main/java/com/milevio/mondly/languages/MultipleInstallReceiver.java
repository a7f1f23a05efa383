/*
 * Forwards each received broadcast to two receivers in turn, first the AdWords conversion receiver
 * and then SetupReferral, passing both the same context and intent.
 */
package com.milevio.mondly.languages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.InstallReceiver;

public class MultipleInstallReceiver extends BroadcastReceiver {

    public MultipleInstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 1st receiver: Google Adwords Conversion
        new InstallReceiver().onReceive(context, intent);
        // 2nd receiver: Install Referral
        new SetupReferral().onReceive(context, intent);
    }
}
