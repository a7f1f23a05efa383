// Stand-in for Crosswalk's Cordova view: the stand-in Crosswalk web view that the engine drives.
package org.crosswalk.engine;

import android.content.Context;

import org.xwalk.core.XWalkView;

public class XWalkCordovaView extends XWalkView {
    public XWalkCordovaView(Context context) {
        super(context);
    }
}
