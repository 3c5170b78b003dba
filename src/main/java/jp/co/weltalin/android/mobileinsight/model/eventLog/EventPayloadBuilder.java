/*
 * Assembles the upload body as one JSON object with meta, environment, user and event parts, where
 * meta holds device and cookie identifiers plus app id and secret, environment holds screen,
 * locale, carrier, version and network details, and user holds segment and customer id from
 * UserDataHolder. buildPayload calls the private builders in turn and turns any JSONException,
 * including a stored log that is not JSON array text, into MobileInsightException. Most missing
 * strings are sent as empty strings so that their keys stay present.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.MIUserData;
import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.AppInfo;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;
import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.UrlEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to build the JSON payload for sending event logs
 */
public class EventPayloadBuilder {

    public static JSONObject buildPayload(Context context, String appId, String appSecret, String eventLog) throws MobileInsightException {

        JSONObject json = new JSONObject();

        try {
            JSONObject metaJson = buildMeta(context, appId, appSecret);
            JSONObject environmentJson = buildEnvironment(context);
            JSONObject userJson = buildUser();
            // The stored log must be the text of a JSON array, and its entries are placed under
            // event as they are.
            JSONArray eventLogArray = new JSONArray(eventLog);

            json.put("meta", metaJson);
            json.put("environment", environmentJson);
            json.put("user", userJson);
            json.put("event", eventLogArray);

        } catch (JSONException e) {
            throw new MobileInsightException("Failed to parse JSON", e);
        }
        return json;
    }

    private static JSONObject buildMeta(Context context, String appId, String appSecret) throws JSONException {
        JSONObject identifier = buildIdentifier(context);
        JSONObject app = buildApp(context, appId, appSecret);
        JSONObject meta = new JSONObject();
        meta.put("identifier", identifier);
        meta.put("app", app);
        return meta;
    }

    private static JSONObject buildIdentifier(Context context) throws JSONException {

        String idfa = DeviceInfo.getAdvertisingId(context);


        // Empty or null identifiers become empty strings so every identifier key is written.
        if (TextUtils.isEmpty(idfa)) idfa = "";
        boolean optout = DeviceInfo.isAdvertisingOptOut(context);
        String bcookie = AppPreferences.getWebBcookie(context);
        if (TextUtils.isEmpty(bcookie)) bcookie = "";
        String ucookie = AppPreferences.getUserCookie(context);
        if (TextUtils.isEmpty(ucookie)) ucookie = "";
        String fp = AppPreferences.getFbeacon(context);
        if (TextUtils.isEmpty(fp)) fp = "";


        JSONObject identifier = new JSONObject();
        identifier.put("idfa", idfa);
        identifier.put("idfa_optout", optout);
        identifier.put("bcookie", bcookie);
        identifier.put("ucookie", ucookie);
        identifier.put("fp", fp);
        return identifier;



    }

    private static JSONObject buildApp(Context context, String appId, String appSecret) throws JSONException{

        String pkg = context.getPackageName();
        if (TextUtils.isEmpty(pkg)) pkg = "";
        int openCount = AppPreferences.getBrowserOpenCount(context);
        // The browser-open count is capped at 255, so a stored 300 is sent as 255.
        openCount = Math.min(255, openCount);

        JSONObject app = new JSONObject();
        app.put("bundleid", pkg);
        // appId must be decimal integer text; Integer.valueOf throws NumberFormatException
        // otherwise, which the JSONException handlers do not catch.
        app.put("id", Integer.valueOf(appId));
        app.put("secret", appSecret);
        app.put("ob_count", openCount);
        return app;
    }

    private static JSONObject buildEnvironment(Context context) throws JSONException{

        Map<String, Integer> screenSize = AppInfo.getScreenSize(context);
        // The screen size map must hold width and height, since unboxing a missing entry throws
        // NullPointerException.
        int width = screenSize.get("width");
        int height = screenSize.get("height");
        Locale lang = Locale.getDefault();
        String mcc = getMcc(context);
        String appVersion = AppInfo.getVersionName(context);
        if (TextUtils.isEmpty(appVersion)) appVersion = "";
        String osVersion = AppInfo.getOsVersion();
        String ua = AppInfo.getUserAgent();
        int wifi = getNetworkType(context);
        String cc = getCountryCode();
        String language = getLanguageCode();
        String model = getDeviceModel();

        JSONObject env = new JSONObject();
        env.put("layout_w", width);
        env.put("layout_h", height);
        // lang is written twice: the language code below replaces this Locale value, and when that
        // code is null the put removes the key, so lang is then absent.
        env.put("lang", lang);
        env.put("mcc", mcc);
        env.put("sdk_version", "3.0.1");
        env.put("app_version", appVersion);
        env.put("os_version", osVersion);
        env.put("os", 2);
        env.put("ua", ua);
        env.put("wifi", wifi);
        // cc may be null, and putting null removes the key, so cc is then missing from the
        // environment.
        env.put("cc", cc);
        env.put("lang", language);
        env.put("model", model);
        return env;
    }

    private static JSONObject buildUser() throws JSONException {
        JSONObject segment = buildSegment();
        JSONObject identifier = buildCustomerIdentifier();
        JSONObject user = new JSONObject();
        user.put("segment", segment);
        user.put("identifier", identifier);
        return user;
    }

    private static JSONObject buildSegment() throws JSONException {
        // UserDataHolder may hold no user; gender then starts at -1 and is replaced below, as is
        // an unset gender from a user.
        MIUserData user = UserDataHolder.getUserData();
        int gender = -1;
        if (user != null) {
            gender = user.getGender();
        }
        //unknown gender is sent as 2
        if (gender == -1) gender = MIUserData.GENDER_UNKNOWN;
        String birth = null;
        if (user != null) {
            birth = user.getBirth();
        }

        // A missing or empty birth is sent as an empty string.
        if (TextUtils.isEmpty(birth)) birth = "";

        JSONObject segment = new JSONObject();
        segment.put("gender", gender);
        segment.put("birth", birth);

        return segment;
    }

    private static JSONObject buildCustomerIdentifier() throws JSONException  {

        MIUserData user = UserDataHolder.getUserData();
        String customerId = null;
        if (user != null) {
            customerId = user.getId();
        }
        if (TextUtils.isEmpty(customerId)) customerId = "";
        // The id is URL-encoded before it goes into JSON, and an absent id goes through the
        // encoder as an empty string.
        customerId = UrlEncoder.encode(customerId);

        JSONObject id = new JSONObject();
        id.put("customer_id", customerId);
        return id;
    }

    private static String getMcc(Context context) {
        TelephonyManager manager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's operator code as MCC plus MNC digits, so this value
        // carries more than the country code; null becomes empty.
        String mcc = manager.getSimOperator();
        if (mcc == null) mcc = "";
        return mcc;
    }

    //0: wifi, 1: mobile, 2: other or unknown
    @SuppressWarnings("deprecation")
    static private int getNetworkType(Context context) {

        int networkType = 2;

        // Without ACCESS_NETWORK_STATE the connectivity service is not queried and 2 is returned
        // after an error log.
        if (!InternetPermissionChecker.hasAccessNetworkStatePermission(context)) {
            Logger.error("Not allow permission: ACCESS_NETWORK_STATE");
            return networkType;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, also leaves 2.
        if (info != null && info.isConnected()) {
            // Before FROYO the type name is compared without case; from FROYO on the numeric type
            // is used, with every listed mobile variant mapped to 1 and any type not listed, such
            // as Ethernet, left at 2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                String type = info.getTypeName();
                if (type.equalsIgnoreCase("WIFI")) {
                    networkType = 0;
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    networkType = 1;
                }
            } else {
                int type = info.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = 0;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        networkType = 1;
                        break;
                }
            }
        }
        return networkType;
    }

    private static String getCountryCode() {
        String cc = null;
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                // The country is lowercased, so US becomes us, and an empty country leaves null.
                cc = country.toLowerCase();
            }
        }
        return cc;
    }

    private static String getLanguageCode() {
        String language = null;
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String lang = locale.getLanguage();
            if (!TextUtils.isEmpty(lang)) {
                // The language is lowercased, and an empty one leaves null.
                language = lang.toLowerCase();
            }
        }
        return language;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }
}
