// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. The account type of Google accounts.
package com.google.android.gms.auth.api.credentials;

public final class IdentityProviders {
    public static final String GOOGLE = "https://accounts.google.com";
}
