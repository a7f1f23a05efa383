// Stand-in for Crosswalk's Cordova engine: Cordova's system engine driving an XWalkCordovaView.
package org.crosswalk.engine;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

public class XWalkWebViewEngine extends SystemWebViewEngine {
    /** Called by CordovaWebViewImpl.createEngine for the "webview" preference of config.xml. */
    public XWalkWebViewEngine(Context context, CordovaPreferences preferences) {
        super(new XWalkCordovaView(context), preferences);
    }
}
