package com.milevio.mondly.languages;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.milevio.mondly.languages.cordova.RequestCache;
import com.milevio.mondly.languages.js.JsInterface;
import com.milevio.mondly.languages.js.Storage;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;
import org.crosswalk.engine.XWalkCordovaView;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.xwalk.core.XWalkPreferences;

/**
 * Cordova activity hosting the app in a Crosswalk web view, with a custom user agent, a request
 * cache for local assets and a JavaScript bridge named "android".
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // When launched with the "cdvStartInBackground" extra the task is sent to the back at
        // once; the page still loads below.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // Set Mondly Custom user-agent
        preferences.set("AppendUserAgent", getCustomUserAgent());

        // Turn on remote debugging (javascript console) in debug builds
        XWalkPreferences.setValue("remote-debugging", BuildConfig.DEBUG); 

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);

        // Runs after loadUrl, so appView normally exists already; initializeRequestCache still
        // guards against it being null.
        initializeRequestCache();
    }

    // Launch a request cache plugin. It allows the webview view to load local assets instead using web resource
    protected void initializeRequestCache () {
        // Make sure the web view exists before adding the plugin
        if (appView == null) {
            // init() builds appView; RequestCache needs a live web view to register its plugin on.
            init();
        }

        RequestCache requestCache = new RequestCache(appView, getAssets());
        requestCache.createCachePlugin();
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        final CordovaWebViewEngine cordovaWebViewEngine = super.makeWebViewEngine();
        // The casts assume the configured engine is Crosswalk; any other engine makes them throw
        // ClassCastException.
        final XWalkWebViewEngine xWalkEngine = (XWalkWebViewEngine) cordovaWebViewEngine;
        final XWalkCordovaView xWalkCordovaView = (XWalkCordovaView) xWalkEngine.getView();

        if (xWalkCordovaView != null) {
            // Clear the web view cache after an app update
            if (isAppUpdate()) {
                LOG.d(TAG, "Clearing cache ..");
                // Only the first engine creation after a version change clears the cache, because
                // isAppUpdate stores the new code as it runs.
                xWalkCordovaView.clearCache(true);
            }

            // Exposed to page scripts as window.android; the interface is only attached when the
            // view is not null.
            xWalkCordovaView.addJavascriptInterface(new JsInterface(this, xWalkCordovaView, new Storage(this)), "android");
        }

        return cordovaWebViewEngine;
    }

    private String getCustomUserAgent() {
        return "PackageName/" + this.getPackageName() + " " + getString(R.string.user_agent_suffix);
    }

    /**
     * Returns true when the stored version code differs from the installed one, and writes the
     * current code back, so a second call returns false. A first install also counts as an update,
     * since the stored default is 0. When the installed code cannot be read (0), nothing is stored
     * and false is returned.
     */
    public boolean isAppUpdate() {
        boolean isUpdated = false;

        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        Integer oldVersionCode = prefs.getInt("appVersionCode", 0);
        Integer currentVersionCode = getVersionCode();

        if (currentVersionCode != 0) {
            LOG.d(TAG, "Saving appVersionCode: " + currentVersionCode);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("appVersionCode", currentVersionCode);
            edit.apply();

            LOG.d(TAG, "Comparing version " + oldVersionCode + " with current version " + currentVersionCode);
            // Integer values are compared with equals, since == would compare boxed references.
            if (!oldVersionCode.equals(currentVersionCode)) {
                isUpdated = true;
            }
        }

        return isUpdated;
    }

    /**
     * Returns package's version code
     * @return {Integer} versionCode
     */
    public Integer getVersionCode() {
        // Stays 0 when the package lookup fails; callers read 0 as unknown.
        Integer versionCode = 0;

        try {
            PackageInfo packageInfo = this.getApplication().getPackageManager().getPackageInfo(this.getApplication().getPackageName(),0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.d(TAG  , "Version code not found.");
        }

        return versionCode;
    }

    public boolean isKidsApp() {
        // A plain substring test on the package name, so any package containing "kids" matches.
        return getPackageName().contains("kids");
    }

    /**
     * Counts a device as a tablet only when its screen is at least SCREENLAYOUT_SIZE_LARGE and its
     * density is exactly mdpi, hdpi, tvdpi or xhdpi; other densities, such as xxhdpi, return
     * false.
     */
    public boolean isTabletDevice() {
        /* First determine if device screen size is
         * large or larger
         */
        boolean device_large = ((this.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (device_large) {
            /* Now we check if density of the screen
             is one of the given densities which we
             flag as a tablet device */
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
