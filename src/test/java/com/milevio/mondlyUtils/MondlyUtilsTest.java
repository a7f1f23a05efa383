/*
 * Drives the MondlyUtils Cordova plugin of a freshly launched MainActivity through execute,
 * collecting each answer with AppStart.Callback. A new activity and plugin are made before each
 * test and destroyed afterwards unless the test already destroyed it. run insists that the plugin
 * accepts the action and returns the first result it sends, which may arrive from another thread
 * or the main looper. The session test writes analytics JSON through window.android, the same
 * storage the plugin reads, then checks what the plugin wrote back after the activity is
 * destroyed.
 */
package com.milevio.mondlyUtils;

import com.milevio.mondly.languages.AppStart;
import com.milevio.mondly.languages.MainActivity;
import com.milevio.mondly.languages.R;
import com.milevio.mondly.languages.js.JsInterface;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MondlyUtilsTest {
    private ActivityController<MainActivity> controller;
    private MondlyUtils plugin;

    @Before
    public void start() {
        controller = AppStart.launch();
        plugin = AppStart.plugin(controller.get(), "MondlyUtils");
    }

    @After
    public void destroy() {
        // The onDestroy test destroys the controller itself, so this skips a second destroy.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private PluginResult run(String action, String args) throws Exception {
        AppStart.Callback callback = new AppStart.Callback(plugin);
        // true only means the plugin took the action; the answer may come later, so next() waits
        // for it.
        assertTrue(plugin.execute(action, new JSONArray(args), callback));
        return callback.next();
    }

    @Test
    public void localePriceIsFormattedInWholeUnitsWhenAskedAndUnknownCurrencyFails() throws Exception {
        // 9.99 USD in English formats as "$9.99"; with the fourth argument true it is rounded to
        // whole units, giving "$10".
        assertEquals("{\"value\":\"$9.99\"}", run("getLocalePrice", "[\"USD\",\"en\",9.99,false]").getMessage());
        assertEquals("{\"value\":\"$10\"}", run("getLocalePrice", "[\"USD\",\"en\",9.99,true]").getMessage());

        // An unknown currency code answers ERROR with the message "1".
        PluginResult unknown = run("getLocalePrice", "[\"XYZ\",\"en\",9.99,false]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), unknown.getStatus());
        assertEquals("1", unknown.getMessage());
    }

    @Test
    public void installationIdStaysTheSameAndTimeZoneIsTheDevices() throws Exception {
        JSONObject first = new JSONObject(run("getInstallation", "[]").getMessage());
        // The second call must return the id kept by the first, not a new one.
        JSONObject second = new JSONObject(run("getInstallation", "[]").getMessage());

        assertFalse(first.getString("installation_id").isEmpty());
        assertEquals(first.getString("installation_id"), second.getString("installation_id"));
        // time_zone is the id of the default time zone.
        assertEquals(TimeZone.getDefault().getID(), first.getString("time_zone"));
    }

    @Test
    public void adwordsConversionIsReportedWithTheConversionId() throws Exception {
        assertEquals(PluginResult.Status.OK.ordinal(), run("sendAdwordsConversionReport", "[\"purchase\"]").getStatus());

        String conversionId = controller.get().getString(R.string.adwords_conversion_id);
        // The reporter logs under its class name a line holding "conversion id " and the id;
        // get(0) takes the first such log, which is this report.
        assertTrue(ShadowLog.getLogsForTag("AdWordsConversionReporter").get(0).msg.contains("conversion id " + conversionId));
    }

    @Test
    public void onDestroyAnswersOnTheKeptChannelAndClosesTheSession() throws Exception {
        JsInterface android = AppStart.windowAndroid(controller.get());
        // Times are in seconds: the last event was 60 s ago, 10 s were already spent this session,
        // and the installation has 100 s over 3 sessions.
        long now = System.currentTimeMillis() / 1000;
        android.setItem("session_analytics", "{\"sessionTimeSpent\":10,\"lastEventAt\":" + (now - 60) + "}");
        android.setItem("installation_analytics", "{\"installationTimeSpent\":100,\"installationSessionNumber\":3}");

        AppStart.Callback channel = new AppStart.Callback(plugin);
        // The callback is kept as a channel that the plugin answers when the activity is
        // destroyed, which happens on the next line.
        assertTrue(plugin.execute("onDestroy", new JSONArray(), channel));
        controller.destroy();

        PluginResult result = channel.next();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // keepCallback stays set, so the channel remains usable after this answer.
        assertTrue(result.getKeepCallback());
        JSONObject session = new JSONObject(android.getItem("session_analytics"));
        JSONObject installation = new JSONObject(android.getItem("installation_analytics"));
        // Session time is 10 plus the 60 s since the last event, 70; installation time is 100 plus
        // 60, 160, in both records; the delta of 2 allows for seconds passing during the test, and
        // the session number is copied unchanged.
        assertEquals(70, session.getLong("sessionTimeSpent"), 2);
        assertTrue(session.has("sessionClosedAt"));
        assertEquals(160, session.getLong("installationTimeSpent"), 2);
        assertEquals(160, installation.getLong("installationTimeSpent"), 2);
        assertEquals(3, session.getLong("installationSessionNumber"));
    }

    @Test
    public void unknownActionIsNotHandled() throws Exception {
        // false tells Cordova that the action is not handled, so no result is sent on this
        // callback.
        assertFalse(plugin.execute("getPrice", new JSONArray(), new AppStart.Callback(plugin)));
    }
}
