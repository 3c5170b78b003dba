package jp.co.weltalin.android.mobileinsight;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.controller.AppTrackingController;
import jp.co.weltalin.android.mobileinsight.controller.BrowserOpenController;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.model.atg.AtgEntryPoint;
import jp.co.weltalin.android.mobileinsight.model.eventLog.UserDataHolder;
import jp.co.weltalin.android.mobileinsight.model.installreferrer.InstallReferrerHandler;
import jp.co.weltalin.android.mobileinsight.util.AppTrackingState;
import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * Static entry point of the SDK. All methods are static, and the credentials stored by init() are
 * passed to each controller.
 */
public class MobileInsight {

    /**
     * These stay empty until init() succeeds. Controllers cancel their work when given an empty id
     * or secret.
     */
    private static String appId = "";
    private static String appSecret = "";

    private MobileInsight() {
    }

    /**
     * @return the APP ID defined in init()
     */
    private static synchronized String getAppId() {
        return appId;
    }

    /**
     * Set APP ID
     *
     * @param appId APP ID
     */
    private static synchronized void setAppId(String appId) {
        MobileInsight.appId = appId;
    }

    /**
     * @return APP SECRET defined in init()
     */
    private static synchronized String getAppSecret() {
        return appSecret;
    }

    /**
     * Set APP SECRET
     *
     * @param appSecret APP SECRET
     */
    private static synchronized void setAppSecret(String appSecret) {
        MobileInsight.appSecret = appSecret;
    }

    /**
     * Initialize MobileInsight SDK
     *
     * @param application Application
     * @param appId APP ID
     * @param appSecret APP SECRET
     */
    public static void init(Application application, String appId, String appSecret) {
        init(application, appId, appSecret, null);
    }

    /**
     * Initialize MobileInsight SDK
     *
     * @param application Application
     * @param appId APP ID
     * @param appSecret APP SECRET
     * @param entryPoint Entry point of your Application
     */
    public static void init(Application application, String appId, String appSecret, String entryPoint) {
        // Both checks run before anything is stored, so a rejected call keeps any earlier
        // credentials.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Failed to init MobileInsight. Invalid appId: " + appId);
        }

        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("Failed to init MobileInsight. Invalid  appSecret: " + appSecret);
        }

        // A null entryPoint is passed through as is; the shorter overload always sends null. An
        // unknown one throws here, before the credentials are stored.
        AtgEntryPoint.setEntryPoint(entryPoint);

        setAppId(appId);
        setAppSecret(appSecret);

        // Tracking-state registration is skipped below API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AppTrackingState.register(application, MobileInsight.appId, MobileInsight.appSecret);
        }

    }

    /**
     * Call BrowserOpen
     *
     * @param context Context
     */
    public static void openBrowser(Context context) {
        openBrowser(context, null);
    }

    /**
     * Call BrowserOpen with entry point
     *
     * @param context Context
     * @param entryPoint Entry point of your Application
     */
    public static void openBrowser(Context context, String entryPoint) {
        try {
            // Exceptions are logged and swallowed so SDK failures do not crash the host app.
            BrowserOpenController.openBrowser(context, appId, appSecret, entryPoint);
        } catch (Exception e) {
            Logger.error("BrowserOpen error.", e);
        }
    }

    /**
     * SessionTracking start.
     *
     * @param context Context
     */
    public static void start(Context context) {
        try {
            AppTrackingController.start(context, appId, appSecret);
        } catch (Exception e) {
            Logger.error("TrackingStart error.", e);
        }
    }

    /**
     * SessionTracking end.
     *
     * @param context Context
     */
    public static void finish(Context context) {
        try {
            AppTrackingController.finish(context);
        } catch (Exception e) {
            Logger.error("TrackingFinish error.", e);
        }
    }

    /**
     * Add event log
     *
     * @param context Context
     * @param midefaultEvent Event log to add
     */
    public static void addEvent(Context context, MIDefaultEvent midefaultEvent) {
        // This call has no try/catch here; AppTrackingController.addEvent catches its own
        // exceptions.
        AppTrackingController.addEvent(context, appId, appSecret, midefaultEvent);
    }

    /**
     * Set user data
     *
     * @see MIUserData
     * @param userData A user data
     */
    public static void setUserData(MIUserData userData) {
        UserDataHolder.setUserData(userData);
    }

    /**
     * Clear user data
     *
     * @see MIUserData
     */
    public static void clearUserData() {
        UserDataHolder.clearUserData();
    }

    /**
     * Install referrer handler
     *
     * @param context Application's Context
     * @param intent Received Intent
     */
    public static void onReceive(Context context, Intent intent) {
        // Forward the install-referrer broadcast here so the referrer is saved.
        InstallReferrerHandler.saveReferrer(context, intent);
    }

    /**
     * Show MobileInsight SDK's log
     *
     * @param enabled whether the SDK's log is shown
     */
    public static void showSdkLog(boolean enabled) {
        Logger.setEnabled(enabled);
    }

}
