package com.milevio.mondly.languages.js;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage kept in the activity's own preferences, the file that MainActivity and the
 * MondlyUtils plugin read too.
 */
public class Storage implements IStorage {
    private final SharedPreferences mPreferences;

    public Storage(Activity activity) {
        mPreferences = activity.getPreferences(Context.MODE_PRIVATE);
    }

    @Override
    public void setItem(String key, String value) {
        // apply writes the file in the background, but reads in this process see the value at
        // once.
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String getItem(String key) {
        // A key never set, or removed, gives DEFAULT_VALUE.
        return mPreferences.getString(key, DEFAULT_VALUE);
    }

    @Override
    public void removeItem(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
