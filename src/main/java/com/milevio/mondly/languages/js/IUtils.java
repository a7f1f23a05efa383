package com.milevio.mondly.languages.js;

/**
 * Application metadata exposed to JavaScript.
 */
public interface IUtils {

    /**
     * Get application name string
     *
     * @return String
     */
    public String getAppName();

    /**
     * Get application package name
     *
     * @return String
     */
    public String getPackageName();

    /**
     * Get application version name
     *
     * @return String
     */
    public String getVersionName();

    /**
     * Get application version code
     *
     * @return int
     */
    public int getVersionCode();
}
