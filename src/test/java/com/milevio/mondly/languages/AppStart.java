/*
 * Helpers that start MainActivity under Robolectric with the package's launch intent and then
 * reach into the running app: the Cordova web view kept in the activity, the view it wraps, the
 * object the page sees as window.android, and plugins by service name. Callback collects what a
 * plugin sends so a test can wait for the next answer while the main looper is pumped. Tests call
 * launch first, read through the other helpers, and destroy the returned controller themselves.
 */
package com.milevio.mondly.languages;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milevio.mondly.languages.js.JsInterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.crosswalk.engine.XWalkCordovaView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The app as Android starts it from the launcher, and what the tests read from it. */
public final class AppStart {

    /**
     * Asks the package manager for this package's launcher intent, so a test starts the activity
     * the way the manifest declares it.
     */
    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so whatever MainActivity does
     * in those callbacks has already run when the controller is returned.
     */
    public static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static ActivityController<MainActivity> launch() {
        return launch(launchIntent());
    }

    public static CordovaWebView appView(MainActivity activity) {
        // Reads the private field by name; if MainActivity renames it this fails at run time, not
        // at compile time.
        return ReflectionHelpers.getField(activity, "appView");
    }

    public static XWalkCordovaView view(MainActivity activity) {
        // The cast holds only while the app runs on the Crosswalk engine; any other engine's view
        // throws ClassCastException here.
        return (XWalkCordovaView) appView(activity).getView();
    }

    /** The page's window.android. */
    public static JsInterface windowAndroid(MainActivity activity) {
        // The shadow records each interface added to the view under its name, and "android" is the
        // name the page uses.
        return (JsInterface) shadowOf(view(activity)).getJavascriptInterface("android");
    }

    /**
     * Nothing checks T here; asking for the wrong plugin type fails with ClassCastException at the
     * caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CordovaPlugin> T plugin(MainActivity activity, String service) {
        return (T) appView(activity).getPluginManager().getPlugin(service);
    }

    /** A callback that keeps the results that a plugin sends it. */
    public static class Callback extends CallbackContext {
        /**
         * Thread-safe and unbounded, because plugins may send from their own threads while next()
         * polls on the test thread.
         */
        private final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

        public Callback(CordovaPlugin plugin) {
            super("test", plugin.webView);
        }

        /**
         * Overridden so results are queued for the test instead of going to the web view.
         */
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /** The next result, sent from the plugin's threads or from the main looper. */
        public PluginResult next() throws InterruptedException {
            // Up to 200 rounds of 50 ms, about ten seconds, before giving up; each round first
            // runs the main looper's pending tasks, since an answer posted to the UI thread is
            // never sent otherwise.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                PluginResult result = results.poll(50, TimeUnit.MILLISECONDS);
                if (result != null) {
                    return result;
                }
            }
            throw new AssertionError("No plugin result");
        }
    }
}
