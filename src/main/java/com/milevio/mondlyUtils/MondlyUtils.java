/*
 * Cordova plugin that answers four JavaScript actions. execute dispatches by action name. Price
 * formatting, installation lookup and conversion reporting each run on Cordova's thread pool and
 * reply through the callback, while the onDestroy action only stores its callback for later. When
 * the plugin is destroyed, onDestroy uses that stored callback to notify the page. It then adds
 * the time since the last recorded event to the session and installation analytics JSON kept in
 * the activity's private preferences. Error replies carry the integer codes declared below.
 */
package com.milevio.mondlyUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MondlyUtils extends CordovaPlugin {
    public static final String TAG = "MondlyUtils";

    /**
     * Action names must match the strings the JavaScript side passes to execute.
     */
    public static final String ACTION_GET_LOCALE_PRICE = "getLocalePrice";
    public static final String ACTION_GET_INSTALLATION = "getInstallation";
    public static final String ACTION_ADWORDS_CONVERSION_REPORT = "sendAdwordsConversionReport";
    public static final String ACTION_ON_DESTROY = "onDestroy";

	/**
	 * Codes sent through callbackContext.error: FORMAT_ERROR marks bad input or a failed report,
	 * RESPONSE_ERROR a failure building the JSON reply.
	 */
	public static final int GENERAL_ERROR  = -1;
    public static final int FORMAT_ERROR   = 1;
    public static final int RESPONSE_ERROR = 2;

    /**
     * Overrides execute from Cordova plugin
     *
     * @param action Plugin action
     * @param args JSon Array of parameters
     * @param callbackContext Plugin callback context
     * @return true if the action was handled
     * @throws org.json.JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
        throws JSONException {

        // Stays false for any unknown action, which tells Cordova the action was not handled.
        boolean actionProcessed = false;

        if (action.equals(ACTION_GET_LOCALE_PRICE)) {

            // Arguments are read by position: currency code, locale name, amount, integer flag; a
            // missing or mistyped entry throws JSONException out of execute.
            String code     = args.getString(0);
            String locale   = args.getString(1);
            double value    = args.getDouble(2);

            boolean asInteger = args.getBoolean(3);

            this.getLocalePrice(code, locale, value, asInteger, callbackContext);

            actionProcessed = true;
        }

        else if (action.equals(ACTION_GET_INSTALLATION)) {
            
            this.getInstallation(callbackContext);

            actionProcessed = true;
        }

        else if (action.equals(ACTION_ADWORDS_CONVERSION_REPORT)) {

            // Event name used to build resource names; see sendAdwordsConversionReport.
            String name = args.getString(0);

            this.sendAdwordsConversionReport(name, callbackContext);

            actionProcessed = true;
        }

        else if (action.equals(ACTION_ON_DESTROY)) {
            
            // No reply is sent now; the context is kept so onDestroy can answer on it later. A
            // second call replaces the earlier context.
            this.onDestroyChannel = callbackContext;

            actionProcessed = true;
        }

        return actionProcessed;
    }

    /**
     * Null until the page registers for the destroy notification; onDestroy does its work only
     * when this is set.
     */
    private CallbackContext onDestroyChannel = null;

    @Override
    public void onDestroy() {

        if (this.onDestroyChannel != null) {

            /* Notify the JS side that the plugin is being destroyed */
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            // Keeping the callback lets the same channel receive further results after this one.
            pluginResult.setKeepCallback(true);
            this.onDestroyChannel.sendPluginResult(pluginResult);

            // Get app shared preferences
            SharedPreferences sharedPrefs = cordova.getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // When either key is absent, the empty default is not valid JSON, so parsing throws
            // and no update is written.
            String sessionAnalyticsData = sharedPrefs.getString(this.sessionAnalyticsKey, "");
            String installationAnalyticsData = sharedPrefs.getString(this.installationAnalyticsKey, "");

            try {
                JSONObject sessionJSONObject = new JSONObject(sessionAnalyticsData);
                JSONObject installationJSONObject = new JSONObject(installationAnalyticsData);

                long sessionTimeSpent = sessionJSONObject.optLong("sessionTimeSpent", 0);
                long lastEventAt = sessionJSONObject.optLong("lastEventAt", 0);
                // All times here are whole seconds since the epoch, so lastEventAt must be stored
                // in seconds for the subtraction to hold.
                long now = System.currentTimeMillis() / 1000;
                // This is the time since the last event, set to 0 when no event is recorded or the
                // clock reads earlier. Example: lastEventAt 1000 and now 1060 give 60, so a stored
                // sessionTimeSpent of 200 becomes 260.
                long timeSpent = (lastEventAt != 0 && now - lastEventAt > 0) ? (now - lastEventAt) : 0;

                sessionJSONObject.put("sessionTimeSpent", sessionTimeSpent+timeSpent);


                // close current time session
                sessionJSONObject.put("sessionClosedAt", now);

                // Installation time spent
                long installationTimeSpent = installationJSONObject.optLong("installationTimeSpent", 0);
                // The same elapsed time is added to the installation total, and the new total is
                // copied into the session object too.
                installationJSONObject.put("installationTimeSpent", installationTimeSpent + timeSpent);

                // Installation time spent
                sessionJSONObject.put("installationTimeSpent", installationTimeSpent + timeSpent);

                // Installation session number
                long installationSessionNumber = installationJSONObject.optLong("installationSessionNumber", 1);
                // Read with a default of 1 and copied unchanged; this method does not increment
                // it.
                sessionJSONObject.put("installationSessionNumber", installationSessionNumber);


                editor.putString(this.sessionAnalyticsKey, sessionJSONObject.toString());
                editor.putString(this.installationAnalyticsKey, installationJSONObject.toString());
                // commit writes synchronously, so the data is stored before super.onDestroy runs.
                editor.commit();
            } catch (JSONException e) {
            }
        }

        super.onDestroy();
    }

    private final String sessionAnalyticsKey = "session_analytics";
    private final String installationAnalyticsKey = "installation_analytics";

    /**
     * Get NumberFormat object based on price locale
     *
     * @param code String with Currency code
     * @param locale String with locale language information
     * @param price Double with price value to be converted
     * @param asInteger Boolean if price should be converted as integer
     * @param callbackContext Plugin callback context
     */
    private void getLocalePrice(final String code, final String locale, final double price, final boolean asInteger,
                                final CallbackContext callbackContext) {
        // Formatting runs on Cordova's thread pool, off the thread that called execute; the reply
        // arrives asynchronously through callbackContext.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                // Currency.getInstance throws IllegalArgumentException for an unsupported ISO 4217
                // code and NullPointerException for null; both are answered with FORMAT_ERROR
                // below.
                try {
                    // Get Currency object from the currency code
                    Currency currency  = Currency.getInstance(code);
                    NumberFormat format;

                    // An empty locale falls back to the device default locale; otherwise the
                    // string is used as a language name, such as fr.
                    if (locale.isEmpty()) {
                        format = NumberFormat.getCurrencyInstance();
                    } else {
                        format = NumberFormat.getCurrencyInstance(new Locale(locale));
                    }

                    // Update number format properties
                    format.setCurrency(currency);

                    if (asInteger) {
                        // Rounds to whole units with the format's rounding, so 9.99 shows as 10
                        // with no decimal part.
                        format.setMaximumFractionDigits(0);
                    }

                    // The reply is a JSON object with one key, value, holding the formatted
                    // string.
                    JSONObject responseData = new JSONObject();

                    try {
                        responseData.put("value", format.format(price));
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());

                        // Error parsing response
                        callbackContext.error(RESPONSE_ERROR);
                    }

                    callbackContext.success(responseData);
                }

                catch (NullPointerException e) {
                    Log.e(TAG, e.getMessage());

                    // Input value is null
                    callbackContext.error(FORMAT_ERROR);
                }

                catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage());

                    // Currency code is not supported
                    callbackContext.error(FORMAT_ERROR);
                }

                catch (UnsupportedOperationException e) {
                    Log.e(TAG, e.getMessage());

                    // Number format is not implemented (should not really happen?)
                    callbackContext.error(FORMAT_ERROR);
                }
            }
        });
    }

    /**
     * Get the installation id and time zone of the Parse installation
     *
     * @param callbackContext Plugin callback context
     */
    private void getInstallation(final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                // The reply holds installation_id and time_zone keys, filled from the
                // ParseInstallation built here for each request.
                ParseInstallation installation = new ParseInstallation(cordova.getActivity());

                JSONObject responseData = new JSONObject();

                try {
                    // Parse Installation ID
                    responseData.put("installation_id", installation.installationId().get());

                    // Time zone ID
                    responseData.put("time_zone", installation.getTimezone());
                } catch (JSONException e) {
                    // Error parsing response
                    Log.e(TAG, e.getMessage());

                    callbackContext.error(RESPONSE_ERROR);
                }

                callbackContext.success(responseData);
            }
        });
    }

    /**
     * Send AdWords conversion report using the ids defined in string resources
     *
     * @param name String containing the adwords conversion event name
     * @param callbackContext Plugin callback context
     */
    private void sendAdwordsConversionReport(final String name, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                // Label and value stay empty strings when their resources are absent.
                String conversion_id     = "";
                String tracking_label    = "";

                // Default value
                String tracking_value    = "";

                // getIdentifier returns 0 when no resource of that name exists.
                int adwords_conversion_id_res = cordova.getActivity().getResources().getIdentifier(
                        "adwords_conversion_id", "string", cordova.getActivity().getPackageName());

                conversion_id = cordova.getActivity().getString(adwords_conversion_id_res);

                // Resource names are built from the event name: for the name purchase, the lookups
                // are adwords_purchase_label and adwords_purchase_value.
                int adwords_tracking_label_res = cordova.getActivity().getResources().getIdentifier(
                        "adwords_" + name + "_label", "string", cordova.getActivity().getPackageName());

                if (adwords_tracking_label_res != 0) {
                    tracking_label =  cordova.getActivity().getString(adwords_tracking_label_res);
                }

                int adwords_tracking_value_res = cordova.getActivity().getResources().getIdentifier(
                        "adwords_" + name + "_value", "string", cordova.getActivity().getPackageName());

                if (adwords_tracking_value_res != 0) {
                    tracking_value = cordova.getActivity().getString(adwords_tracking_value_res);
                }

                // Any exception from the reporter is answered with FORMAT_ERROR.
                try {
                    AdWordsConversionReporter.reportWithConversionId(
                        cordova.getActivity().getApplicationContext(),
                        conversion_id,
                        tracking_label,
                        tracking_value,
                        true);
                }

                catch (Exception e) {
                    callbackContext.error(FORMAT_ERROR);
                }

                callbackContext.success();
            }
        });
    }
}
