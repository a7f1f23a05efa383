// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. The client keeps saved credentials in memory for the
// running application; a new application starts with none. The pickers are Play services
// screens and are not rebuilt: the user's pick comes back through the activity's
// onActivityResult with the Credential under Credential.EXTRA_KEY.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class CredentialsClient {
    private static final String ACTION_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    // Saved credentials by id, and the application that they belong to
    private static final Map<String, Credential> sSaved = new LinkedHashMap<String, Credential>();
    private static Application sApplication;

    private final Activity mActivity;
    private boolean mAutoSignInDisabled;

    CredentialsClient(Activity activity) {
        mActivity = activity;
        synchronized (sSaved) {
            if (sApplication != activity.getApplication()) {
                sApplication = activity.getApplication();
                sSaved.clear();
            }
        }
    }

    public Task<Void> disableAutoSignIn() {
        // Here the setting is kept per client object, while the real call turns auto sign-in off
        // for the app on every client.
        mAutoSignInDisabled = true;
        return Tasks.forResult(null);
    }

    /**
     * One saved credential, with auto sign-in on, is the answer; several, or one with auto
     * sign-in disabled, need the user to pick; none needs the user to sign in.
     */
    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        synchronized (sSaved) {
            if (sSaved.isEmpty()) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            }
            if (sSaved.size() == 1 && !mAutoSignInDisabled) {
                return Tasks.forResult(new CredentialRequestResponse(sSaved.values().iterator().next()));
            }
        }
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, picker())));
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        // The hint request is ignored, so every hint picker is the same intent.
        return picker();
    }

    /** Keeps the credential, in place of a saved one with the same id. */
    public Task<Void> save(Credential credential) {
        synchronized (sSaved) {
            sSaved.put(credential.getId(), credential);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete(Credential credential) {
        synchronized (sSaved) {
            if (sSaved.remove(credential.getId()) == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
            }
        }
        return Tasks.forResult(null);
    }

    private PendingIntent picker() {
        return PendingIntent.getActivity(mActivity, 0, new Intent(ACTION_PICKER), PendingIntent.FLAG_IMMUTABLE);
    }
}
