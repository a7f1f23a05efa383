// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. How a picker looks; the picker itself is not rebuilt.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
    public static class Builder {
        public Builder setShowCancelButton(boolean showCancelButton) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
