package com.milevio.mondly.languages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the install referrer under "referrer" in MainActivity's preferences, where the page reads
 * it with window.android.getItem("referrer"). A broadcast without a referrer changes nothing.
 */
public class SetupReferral extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }

        // The file that Activity.getPreferences names: the activity's class name, less the
        // package name when it starts with it.
        String name = MainActivity.class.getName();
        // Because of the trailing dot, a class whose package only begins with the same letters
        // keeps its full name.
        String packagePrefix = context.getPackageName() + ".";
        if (name.startsWith(packagePrefix)) {
            name = name.substring(packagePrefix.length());
        }

        // apply changes the in-memory preferences at once and writes the file later, so an
        // activity started right after reads the referrer.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer)
                .apply();
    }
}
