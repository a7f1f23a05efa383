package com.milevio.mondly.languages;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would from the launcher, under Robolectric, and prints what it
 * loaded. Run with: mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * This test asserts nothing, so it fails only if the launch or one of the reads throws.
     */
    @Test
    public void launch() {
        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity activity = controller.get();

        System.out.println("Page loaded: " + shadowOf(AppStart.view(activity)).getLastLoadedUrl());
        System.out.println("User agent: " + AppStart.view(activity).getSettings().getUserAgentString());
        CordovaWebView appView = AppStart.appView(activity);
        // It prints one line for each plugin the manager holds, under the service name the page
        // calls.
        for (PluginEntry entry : appView.getPluginManager().getPluginEntries()) {
            System.out.println("Cordova service: " + entry.service);
        }

        // Destroying runs the activity's onDestroy, as leaving the app would.
        controller.destroy();
    }
}
