/*
 * Uploads stored event logs on a background thread. It needs INTERNET permission and an
 * advertising id, then loads the remote configuration and hands it to EventLogSender even when
 * loading failed, so the sender may receive null. Every exception is logged, and the task returns
 * 1 in all cases.
 */
package jp.co.weltalin.android.mobileinsight.controller;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogSender;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;
import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class EventLogSendTask extends AsyncTask<String, Void, Integer> {
    private Context context = null;
    private String appId = null;
    private String appSecret = null;

    /**
     * Constructor
     *
     * @param context Context
     * @param appId APP ID
     * @param appSecret APP SECRET
     */
    public EventLogSendTask(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * {@inheritDoc}
     *
     * Executes IN BACKGROUND THREAD.
     */
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Catching Exception keeps runtime failures from escaping the background thread as
            // uncaught exceptions.
            sendEventLog();

        } catch (Exception e) {
            Logger.error("Failed to send EventTracking.", e);
        }

        return 1;
    }

    private void sendEventLog() {
        if (!InternetPermissionChecker.isGranted(context)) {
            Logger.warning("Failed to send custom event log. INTERNET Permission denied.");
            return;
        }

        // Without an advertising id nothing is loaded or sent, and the stored logs are left
        // untouched.
        if (DeviceInfo.getAdvertisingId(context) == null) {
            Logger.error("Advertising ID is not available.");
            return;
        }

        // Stays null if load throws or returns null; the send below still runs and leaves
        // EventLogSender to deal with a missing configuration.
        ConfigurationData configuration = null;
        try {

            configuration = ConfigurationController.load(
                    this.context, this.appId, this.appSecret);

        } catch (MobileInsightException e) {
            Logger.warn("Failed to load configuratin for sending event log");
        }

        try {
            EventLogSender.send(this.context, this.appId, this.appSecret, configuration);

        } catch (MobileInsightException e) {
            Logger.error("Failed to send EventLog.");
            Logger.error(e.toString());
        }
    }
}
