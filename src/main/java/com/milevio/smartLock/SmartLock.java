/*
 * Connects a Cordova JavaScript bridge to the Google Play services Credentials API so the web side
 * can read, pick, save and delete sign-in credentials. execute stores the caller's CallbackContext
 * and dispatches by action name to one of four helpers. Each helper starts an asynchronous task
 * and answers through that stored context. When a task needs user interaction, resolveResult or
 * getHints launches an activity with a request code, and onActivityResult finishes the call using
 * the same context. mLastCredential is filled by successful reads and hint picks, and
 * removeLastCredential deletes it later.
 */
package com.milevio.smartLock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartLock extends CordovaPlugin{

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "SmartLock";

    // Request code to use when launching the resolution activity
    private static final int RC_SAVE = 1;
    /**
     * Each request code must differ from the others, because onActivityResult decides which flow
     * to finish by matching on it.
     */
    private static final int RC_HINT = 2;
    private static final int RC_READ = 3;
    // Types of credentials
    private static final int TYPE_PASSWORD = 0;
    /**
     * These numbers cross the bridge in both directions: saveCredential reads one from args[0],
     * and createResultFromCredential writes one as "type".
     */
    private static final int TYPE_GOOGLE = 1;
    // Actions names
    private static final String ACTION_GET_CREDENTIALS = "getCredentials";
    /**
     * Matched exactly, case included, against the action string in execute; the JavaScript side
     * must send these names.
     */
    private static final String ACTION_GET_HINTS = "getHints";
    private static final String ACTION_SAVE_CREDENTIAL = "saveCredential";
    private static final String ACTION_REMOVE_LAST_CREDENTIAL = "removeLastCredential";

    /**
     * Created on first use by getCredentialsClient and reused for every later request.
     */
    private CredentialsClient mCredentialsClient;

    // The credential the app has selected via the Credentials hint picker or the Request API.
    private Credential mLastCredential;

    /**
     * Overwritten by every execute call, and the listeners read this field when they complete. If
     * a second action starts before the first finishes, both results go to the newer context.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean result = true;
        // Stored before dispatch so the helpers, their listeners and onActivityResult can all
        // reach it.
        mCallbackContext = callbackContext;

        if(action.equals(ACTION_GET_CREDENTIALS)) {
            boolean disableAutoLogin = args.getBoolean(0);
            getCredentials(disableAutoLogin);
        } else if (action.equals(ACTION_GET_HINTS)) {
            getHints();
        } else if (action.equals(ACTION_SAVE_CREDENTIAL)) {
            int type = args.getInt(0);
            String email = args.getString(1);
            String password = args.getString(2);
            saveCredential(type, email, password);
        }else if (action.equals(ACTION_REMOVE_LAST_CREDENTIAL)) {
            removeLastCredential();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Needs cordova.getActivity(), so it can only be called once the plugin is attached to an
     * activity.
     */
    private CredentialsClient getCredentialsClient() {
        if (mCredentialsClient == null) {
            mCredentialsClient = Credentials.getClient(cordova.getActivity());
        }
        return mCredentialsClient;
    }

    /**
     * Asks for a saved password or Google credential without showing UI where possible. Otherwise
     * it falls back to the account picker through RC_READ, or reports ERROR.
     */
    private void getCredentials(boolean disableAutoLogin) {

        final CredentialRequest credentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .setIdTokenRequested(true)
                .build();

        final CredentialsClient credentialsClient = getCredentialsClient();
        // An already-finished task lets one continuation chain serve both branches, so the request
        // code below is written only once.
        Task<Void> disabled = Tasks.forResult(null);
        if (disableAutoLogin) {
            // The request below waits for this to complete, so the setting is already applied
            // when it runs.
            disabled = credentialsClient.disableAutoSignIn();
        }

        // The continuation ignores the outcome of the disable task, so the credential request
        // still runs even if disabling auto sign-in failed.
        disabled.continueWithTask(new Continuation<Void, Task<CredentialRequestResponse>>() {
            @Override
            public Task<CredentialRequestResponse> then(@NonNull Task<Void> task) {
                return credentialsClient.request(credentialRequest);
            }
        }).addOnCompleteListener(
                new OnCompleteListener<CredentialRequestResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<CredentialRequestResponse> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            // Successfully read the credential without any user interaction, this
                            // means there was only a single credential and the user has auto
                            // sign-in enabled.
                            Log.d(TAG, "Credential found");
                            JSONObject result = createResultFromCredential(task.getResult().getCredential());
                            // Kept so a later removeLastCredential call knows which credential to
                            // delete.
                            mLastCredential = task.getResult().getCredential();
                            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
                        } else {
                            // Unsuccessful, this is either because the credential needs to be
                            // disambiguated (RESOLVABLE_API_EXCEPTION) or because the user does not
                            // have any credentials saved (SIGN_IN_REQUIRED)
                            Exception e = task.getException();

                            if (e instanceof ResolvableApiException) {
                                // This is most likely the case where the user has multiple saved
                                // credentials and needs to pick one. This requires showing UI to
                                // resolve the read request.
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Only RESOLUTION_REQUIRED opens the picker. Any other resolvable
                                // status is sent to JavaScript as ERROR, with the numeric status
                                // code as its message.
                                if (rae.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                    resolveResult(rae, RC_READ);
                                } else {
                                    Log.d(TAG, "Unsuccessful credential request. No credentials");
                                    //@TODO send NO CREDENTIALS FOUND error exception
                                    mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, rae.getStatusCode()));
                                }
                            } else {
                                // The user must create an account or sign in manually.
                                Log.e(TAG, "Unsuccessful credential request.", e);
                                // Sent with no payload, so the JavaScript side cannot tell this
                                // case apart from other payload-less errors.
                                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }
                        }
                    }
                });
    }

    /**
     * Always answers through onActivityResult with RC_HINT, unless the picker cannot be launched.
     * It never completes synchronously with OK.
     */
    private void getHints() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .setIdTokenRequested(true)
                .build();
        PendingIntent intent = getCredentialsClient().getHintPickerIntent(hintRequest);
        try {
            // Registered before launching so Cordova routes the picker's result back to this
            // plugin and not to another one.
            cordova.setActivityResultCallback(this);
            cordova.getActivity().startIntentSenderForResult(
                    intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    private void saveCredential(int type, String username, String password) {
        Credential.Builder builder;

        if (type == TYPE_GOOGLE) {
            builder = new Credential.Builder(username)
                    .setAccountType(IdentityProviders.GOOGLE);
        } else {
            builder = new Credential.Builder(username)
                    .setPassword(password);
        }

        Credential credential = builder.build();
        getCredentialsClient().save(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Credential saved");
                            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        } else {
                            Exception e = task.getException();
                            if (e instanceof ResolvableApiException) {
                                // Try to resolve the save request. This will prompt the user if
                                // the credential is new.
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The outcome of the user prompt arrives later in onActivityResult
                                // under RC_SAVE, which sends the final result.
                                resolveResult(rae, RC_SAVE);
                            } else {
                                // Request has no resolution
                                Log.e(TAG, "Failed to save from resolvable", e);
                                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }
                        }
                    }
                });
    }

    /**
     * If no credential has been read or picked since this plugin instance was created, no delete
     * is attempted and an ERROR result is sent.
     */
    private void removeLastCredential() {
        if (mLastCredential != null) {
            // Deletes whichever credential was last read or picked, including a hint from the hint
            // picker. mLastCredential is not cleared afterwards.
            getCredentialsClient().delete(mLastCredential).addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "Credential deleted");
                                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                            } else {
                                Log.e(TAG, "Failed to delete credential");
                                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }
                        }
                    });
        } else {
            Log.e(TAG, "No credential to delete");
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    /**
     * Maps a Credential to the JSON shape returned to JavaScript. The type is TYPE_GOOGLE only
     * when the account type equals IdentityProviders.GOOGLE, so a null account type yields
     * TYPE_PASSWORD.
     */
    private JSONObject createResultFromCredential(Credential credential) {

        JSONObject result = new JSONObject();

        try{
            int type = TYPE_PASSWORD;
            if (credential.getAccountType() != null && credential.getAccountType().equals(IdentityProviders.GOOGLE)) {
                type = TYPE_GOOGLE;
            }

            result.put("type", type);
            result.put("email",      credential.getId());
            // JSONObject.put removes the key when the value is null, so a Google credential
            // without a password arrives with no "password" key at all.
            result.put("password",   credential.getPassword());
            result.put("name",       credential.getName());
            result.put("picture",    credential.getProfilePictureUri());

            // Only the first ID token is returned. The "token" key is absent when the credential
            // carries none.
            if (!credential.getIdTokens().isEmpty()) {
                result.put("token", credential.getIdTokens().get(0).getIdToken());
            }
        }catch (JSONException e) { ; /* NOP */ }

        return result;
    }

    // This is the handler for results from the targeted hint picker and for resolving credentials
    // outside of the CredentialsApi.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is checked against all three handlers. A code that matches none of
        // them sends nothing to JavaScript.
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user pressing cancel, is reported as
        // ERROR.
        if (requestCode == RC_HINT) {
            // Credential Hint resolved from the hint picker
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Credential found");
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // A picked hint becomes the last credential, so removeLastCredential would try to
                // delete it.
                mLastCredential = credential;
                JSONObject result = createResultFromCredential(credential);
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
            } else {
                Log.e(TAG, "Failed to retrieve hint");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            }
        }
        // Finishes a save that needed user confirmation. A cancelled prompt is reported the same
        // way as a failure.
        if (requestCode == RC_SAVE) {
            // Save request credential resolved
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Credential saved");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            } else {
                Log.e(TAG, "Failed to save credential");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            }
        }
        // Finishes the read that needed the account picker. It mirrors the hint branch and also
        // updates mLastCredential.
        if (requestCode == RC_READ) {
            // Read request credential resolved
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Credential found");
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                mLastCredential = credential;
                JSONObject result = createResultFromCredential(credential);
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
            } else {
                Log.e(TAG, "Failed to retrieve credential");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            }
        }
    }

    /**
     * Shows the UI that Play services asks for and hands the final answer to onActivityResult
     * under requestCode. If the UI cannot be launched, ERROR is sent at once.
     */
    private void resolveResult(ResolvableApiException rae, int requestCode) {
        try {
            // Must happen before startResolutionForResult, otherwise the activity result would not
            // be routed back to this plugin.
            cordova.setActivityResultCallback(this);
            rae.startResolutionForResult(cordova.getActivity(), requestCode);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Failed to send resolution.", e);
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }


}
