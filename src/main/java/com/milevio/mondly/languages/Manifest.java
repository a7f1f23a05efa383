/*
 * Holds permission name constants as static strings, nested under a permission class for use from
 * code.
 */
package com.milevio.mondly.languages;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.milevio.italk.ru.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.milevio.mondly.languages.permission.RECEIVE_ADM_MESSAGE";
    }
}
