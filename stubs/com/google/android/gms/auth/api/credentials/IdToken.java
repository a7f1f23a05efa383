// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. An id token of a credential.
package com.google.android.gms.auth.api.credentials;

public class IdToken {
    private final String mIdToken;

    IdToken(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
