// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. The answer to a credential request.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {
    private final Credential mCredential;

    CredentialRequestResponse(Credential credential) {
        mCredential = credential;
    }

    public Credential getCredential() {
        return mCredential;
    }
}
