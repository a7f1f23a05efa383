// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. A request for a saved credential; the stand-in offers every saved one.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {
    public static class Builder {
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public Builder setIdTokenRequested(boolean requested) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
