package com.milevio.mondly.languages;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.milevio.italk.ru";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "russian-armv7";
    public static final int VERSION_CODE = 2087;
    public static final String VERSION_NAME = "7.5.0";
}
