package com.milevio.mondlyUtils;

import android.content.Context;

import java.io.File;
import java.util.TimeZone;

/**
 * The installation's id and time zone. The id is kept where an installation that used Parse
 * already keeps one, so that it stays the same.
 */
public class ParseInstallation {
    private final Context mContext;

    public ParseInstallation(Context context) {
        mContext = context;
    }

    public InstallationId installationId() {
        // Every call gives a new InstallationId over the same file, and they all share one class
        // lock.
        return new InstallationId(new File(mContext.getDir("Parse", Context.MODE_PRIVATE), "installationId"));
    }

    public String getTimezone() {
        // Read anew on every call, so a zone change shows up at once.
        return TimeZone.getDefault().getID();
    }
}
