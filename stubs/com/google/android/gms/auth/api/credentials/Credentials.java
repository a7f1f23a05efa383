// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. Hands out clients.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public class Credentials {
    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
