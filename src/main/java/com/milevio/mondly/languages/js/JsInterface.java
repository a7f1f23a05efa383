/*
 * Exposes app details and a key-value store to page JavaScript through a Crosswalk web view. The
 * constructor reads the package name, app name and version from the activity once and caches them,
 * so the later getters return those snapshots. Storage calls are logged by key and passed straight
 * to the given IStorage, which holds the actual data.
 */
package com.milevio.mondly.languages.js;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.milevio.mondly.languages.R;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class JsInterface implements IStorage, IUtils {
    // Javascript Interface TAG
    private static final String TAG = "JsInterface";
    private final XWalkView mWebView;
    private final IStorage mStorage;
    private final String mPackageName;
    private final String mAppName;
    private String      mVersionName;
    private int         mVersionCode;

    public JsInterface(Activity app, XWalkView webview, IStorage storage) {
        mPackageName = app.getPackageName();
        mAppName     = app.getString(R.string.app_name);

        // If package info cannot be found, mVersionName stays null and mVersionCode stays 0.
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),0);
            mVersionName = packageInfo.versionName;
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG  , "Version name not found.");
        }

        this.mWebView   = webview;
        this.mStorage   = storage;
    }

    @Override
    @JavascriptInterface
    public void setItem(String key, String value) {
        // Only the key is logged; the value is passed on without being written to the log.
        Log.d(TAG, "setItem key:" + key);
        mStorage.setItem(key, value);
    }

    @Override
    @JavascriptInterface
    public String getItem(String key) {
        Log.d(TAG, "getItem key:" + key);
        return mStorage.getItem(key);
    }

    @Override
    @JavascriptInterface
    public void removeItem(String key) {
        Log.d(TAG, "removeItem key:" + key);
        mStorage.removeItem(key);
    }

    @Override
    @JavascriptInterface
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    @JavascriptInterface
    public String getAppName() {
        return mAppName;
    }

    @Override
    @JavascriptInterface
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    @JavascriptInterface
    public int getVersionCode() {
        return mVersionCode;
    }
}
