// Stand-in for Crosswalk's web view, a web renderer that no registry serves: Android's own web
// view, as Cordova's system engine drives it.
package org.xwalk.core;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

public class XWalkView extends SystemWebView {
    public XWalkView(Context context) {
        super(context);
    }
}
