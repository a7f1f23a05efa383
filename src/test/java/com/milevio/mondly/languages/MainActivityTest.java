/*
 * Launches MainActivity through AppStart in several setups and checks, through the views' shadows,
 * the plugin manager and the activity's preferences, what a freshly started app shows its page.
 * Every controller started is kept and destroyed after each test, so a test can start the activity
 * several times; later starts see the preferences that earlier ones wrote, because they share the
 * application. Screen qualifiers and broadcasts are changed before a start, so each start reflects
 * the setup made just before it.
 */
package com.milevio.mondly.languages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.milevio.mondly.languages.js.JsInterface;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The bundled asset page that each launch is expected to load.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    /**
     * Filled by start(), so destroyStarted can tear down every activity a test made, not only the
     * last.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = AppStart.launch(intent);
        started.add(controller);
        return controller.get();
    }

    private MainActivity start() {
        return start(AppStart.launchIntent());
    }

    @After
    public void destroyStarted() {
        for (ActivityController<MainActivity> controller : started) {
            controller.destroy();
        }
    }

    @Test
    public void launchLoadsThePageWithPluginsAndUserAgent() {
        MainActivity activity = start();

        assertEquals(PAGE, shadowOf(AppStart.view(activity)).getLastLoadedUrl());
        // The user agent must end with the package name tag followed by a space and the suffix
        // string resource.
        assertTrue(AppStart.view(activity).getSettings().getUserAgentString().endsWith(
                "PackageName/com.milevio.italk.ru " + activity.getString(R.string.user_agent_suffix)));
        assertNotNull(AppStart.windowAndroid(activity));
        PluginManager plugins = AppStart.appView(activity).getPluginManager();
        assertNotNull(plugins.getPlugin("MondlyUtils"));
        assertNotNull(plugins.getPlugin("SmartLock"));
        assertNotNull(plugins.getPlugin("requestCache"));
        // The application's static tracker must be set once a launch has run.
        assertNotNull(MondlyApplication.tracker);
    }

    @Test
    public void startInBackgroundMovesTheTaskBackAndStillLoads() {
        // With cdvStartInBackground true the activity sends its task to the back, yet the page
        // still loads.
        MainActivity activity = start(AppStart.launchIntent().putExtra("cdvStartInBackground", true));

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(PAGE, shadowOf(AppStart.view(activity)).getLastLoadedUrl());
    }

    @Test
    public void cacheIsClearedOnlyOnTheFirstStartOfAVersion() {
        // First start of this version: no version is stored yet, so the web cache is cleared.
        assertTrue(shadowOf(AppStart.view(start())).wasClearCacheCalled());

        MainActivity again = start();
        // Second start finds this version already recorded and leaves the cache alone.
        assertFalse(shadowOf(AppStart.view(again)).wasClearCacheCalled());

        // Storing 2086, one below the 2087 that getVersionCode reports, makes the recorded version
        // look old, so the next start clears again; commit writes synchronously so the value is in
        // place before that start reads it.
        again.getPreferences(Context.MODE_PRIVATE).edit().putInt("appVersionCode", 2086).commit();
        assertTrue(shadowOf(AppStart.view(start())).wasClearCacheCalled());
    }

    @Test
    public void requestCacheRemapsCordovaFilesAndListedAssetsOnly() {
        // The resource API of the launched web view, which holds the requestCache plugin's
        // remapping.
        CordovaResourceApi resources = AppStart.appView(start()).getResourceApi();

        // Both the page and cordova.js under the remote dist path map to their bundled asset
        // copies.
        assertEquals(Uri.parse("file:///android_asset/www/index.html"),
                resources.remapUri(Uri.parse("https://app.mondly.com/mondly-app/dist/index.html")));
        assertEquals(Uri.parse("file:///android_asset/www/cordova.js"),
                resources.remapUri(Uri.parse("https://app.mondly.com/mondly-app/dist/cordova.js")));
        // main.js sits under the same path but is not listed, so remapUri returns it unchanged.
        Uri unlisted = Uri.parse("https://app.mondly.com/mondly-app/dist/main.js");
        assertEquals(unlisted, resources.remapUri(unlisted));
    }

    @Test
    public void windowAndroidStoresItems() {
        JsInterface android = AppStart.windowAndroid(start());

        android.setItem("lesson", "12");
        assertEquals("12", android.getItem("lesson"));
        android.removeItem("lesson");
        // A removed key reads back as "" rather than null, the storage's default for a missing
        // key.
        assertEquals("", android.getItem("lesson"));
    }

    @Test
    public void windowAndroidTellsTheAppFacts() {
        MainActivity activity = start();
        JsInterface android = AppStart.windowAndroid(activity);

        assertEquals(activity.getString(R.string.app_name), android.getAppName());
        assertEquals("com.milevio.italk.ru", android.getPackageName());
        // Version name and code are the build's own values and must change with the build's
        // version.
        assertEquals("7.5.0", android.getVersionName());
        assertEquals(2087, android.getVersionCode());
    }

    @Test
    public void tabletIsALargeScreenOfAListedDensity() {
        // The qualifiers apply to activities started afterwards: large-mdpi counts as a tablet,
        // normal-mdpi fails on size, and large-xxhdpi fails on density.
        RuntimeEnvironment.setQualifiers("large-mdpi");
        assertTrue(start().isTabletDevice());
        RuntimeEnvironment.setQualifiers("normal-mdpi");
        assertFalse(start().isTabletDevice());
        RuntimeEnvironment.setQualifiers("large-xxhdpi");
        MainActivity activity = start();
        assertFalse(activity.isTabletDevice());

        assertFalse(activity.isKidsApp());
        assertEquals(Integer.valueOf(2087), activity.getVersionCode());
    }

    @Test
    public void installReferrerIsReadableByThePage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
        // sendBroadcast only queues; idling the main looper delivers it before the page reads.
        context.sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        // This broadcast carried no referrer, so nothing was stored and getItem gives the default
        // "".
        assertEquals("", AppStart.windowAndroid(start()).getItem("referrer"));

        // putExtra changes the same intent, so this second broadcast now carries a referrer, which
        // a newly started activity's window.android reads back.
        context.sendBroadcast(install.putExtra("referrer", "utm_source=google"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=google", AppStart.windowAndroid(start()).getItem("referrer"));
    }
}
