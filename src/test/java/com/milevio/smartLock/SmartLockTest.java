/*
 * Exercises the SmartLock Cordova plugin of a launched MainActivity against the credentials
 * client, which keeps saved credentials in memory for the running application and returns the
 * pickers' answers through onActivityResult. run executes an action and waits for its answer; pick
 * does the same for an action that must open a picker, then answers that picker with a result code
 * and credential as the user would. Each test gets a new application, so the store starts empty,
 * and saves made earlier in a test decide whether a later read answers directly or through a
 * picker.
 */
package com.milevio.smartLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.milevio.mondly.languages.AppStart;
import com.milevio.mondly.languages.MainActivity;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockTest {
    /**
     * getStatus returns an int, so the statuses are compared by ordinal.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private ActivityController<MainActivity> controller;
    private SmartLock plugin;

    @Before
    public void start() {
        controller = AppStart.launch();
        plugin = AppStart.plugin(controller.get(), "SmartLock");
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private PluginResult run(String action, String args) throws Exception {
        AppStart.Callback callback = new AppStart.Callback(plugin);
        // The return of execute is not checked; the test relies on a result arriving instead.
        plugin.execute(action, new JSONArray(args), callback);
        return callback.next();
    }

    /** Starts the action, which opens a picker, then answers the picker as the user does. */
    private PluginResult pick(String action, String args, int resultCode, Credential picked) throws Exception {
        AppStart.Callback callback = new AppStart.Callback(plugin);
        ShadowActivity activity = shadowOf(controller.get());
        // Kept so a picker opened by an earlier call is not taken for this one.
        ShadowActivity.IntentSenderRequest before = activity.getLastIntentSenderRequest();
        plugin.execute(action, new JSONArray(args), callback);
        // Runs the main looper so the plugin can launch the picker, which the shadow records as an
        // intent sender request.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentSenderRequest picker = activity.getLastIntentSenderRequest();
        // Identity comparison: the same request object means no new picker was started.
        if (picker == null || picker == before) {
            throw new AssertionError("No picker started");
        }
        // A cancel carries no data; a pick carries the credential under EXTRA_KEY, as a picker's
        // result does.
        Intent data = picked == null ? null : new Intent().putExtra(Credential.EXTRA_KEY, picked);
        // Answers with the picker's own request code so the plugin's result handling matches it.
        activity.callOnActivityResult(picker.requestCode, resultCode, data);
        return callback.next();
    }

    @Test
    public void savedCredentialIsReadThenRemoved() throws Exception {
        // With nothing saved yet, removal answers ERROR.
        assertEquals(ERROR, run("removeLastCredential", "[]").getStatus());
        // Arguments are type, email and password; 0 is a password credential.
        assertEquals(OK, run("saveCredential", "[0,\"a@b.c\",\"pw\"]").getStatus());

        // One saved credential with auto sign-in on is answered directly, with no picker.
        PluginResult read = run("getCredentials", "[false]");
        assertEquals(OK, read.getStatus());
        assertEquals("{\"type\":0,\"email\":\"a@b.c\",\"password\":\"pw\"}", read.getMessage());

        assertEquals(OK, run("removeLastCredential", "[]").getStatus());
        // After removal the store is empty, so the request needs a sign-in and answers ERROR.
        assertEquals(ERROR, run("getCredentials", "[false]").getStatus());
    }

    @Test
    public void severalSavedOrAutoSignInDisabledAsksThePicker() throws Exception {
        run("saveCredential", "[0,\"a@b.c\",\"pw\"]");
        run("saveCredential", "[0,\"b@b.c\",\"pw2\"]");
        Credential b = new Credential.Builder("b@b.c").setPassword("pw2").build();
        // Two saved credentials make the request need a resolution, so the picker opens and the
        // chosen one comes back.
        PluginResult picked = pick("getCredentials", "[false]", Activity.RESULT_OK, b);
        assertEquals(OK, picked.getStatus());
        assertEquals("b@b.c", new JSONObject(picked.getMessage()).getString("email"));

        assertEquals(OK, run("removeLastCredential", "[]").getStatus());
        Credential a = new Credential.Builder("a@b.c").setPassword("pw").build();
        // One credential is left, but the argument true disables auto sign-in, so the picker still
        // opens.
        assertEquals(OK, pick("getCredentials", "[true]", Activity.RESULT_OK, a).getStatus());
        // Canceling the picker answers ERROR.
        assertEquals(ERROR, pick("getCredentials", "[true]", Activity.RESULT_CANCELED, null).getStatus());
    }

    @Test
    public void hintPickerAnswersTheGoogleAccountPicked() throws Exception {
        Credential hint = new Credential.Builder("g@b.c").setAccountType(IdentityProviders.GOOGLE).build();
        PluginResult picked = pick("getHints", "[]", Activity.RESULT_OK, hint);
        assertEquals(OK, picked.getStatus());
        JSONObject result = new JSONObject(picked.getMessage());
        // A hint with the Google account type is reported as type 1.
        assertEquals(1, result.getInt("type"));
        assertEquals("g@b.c", result.getString("email"));

        assertEquals(ERROR, pick("getHints", "[]", Activity.RESULT_CANCELED, null).getStatus());
    }

    @Test
    public void googleCredentialIsSavedWithoutPassword() throws Exception {
        // Type 1 with an empty password; as the only saved credential it is read back directly.
        run("saveCredential", "[1,\"g@b.c\",\"\"]");

        JSONObject read = new JSONObject(run("getCredentials", "[false]").getMessage());
        assertEquals(1, read.getInt("type"));
        assertEquals("g@b.c", read.getString("email"));
        // opt gives null because the answer has no password key at all.
        assertNull(read.opt("password"));
    }
}
