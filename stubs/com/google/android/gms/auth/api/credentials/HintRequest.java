// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. A request for the hint picker, which is not rebuilt.
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    public static class Builder {
        /**
         * Ignores its argument, unlike the real builder, which keeps it in the request.
         */
        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public Builder setIdTokenRequested(boolean requested) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
