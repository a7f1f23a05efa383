// Stand-in for Crosswalk's preferences: it keeps the values that it is given.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    /**
     * The value is only stored and nothing reads it, unlike Crosswalk, where it changes how views
     * behave.
     */
    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
