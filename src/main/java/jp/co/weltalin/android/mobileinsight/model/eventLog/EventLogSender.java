/*
 * Sends the stored event log to the event URL as one gzip-compressed JSON post and clears the
 * stored state after the server call succeeds. send either runs doSend on the caller's thread or,
 * when no SdkSession exists yet, initializes one and sends in the background. doSend reads the
 * stored log, builds the payload, logs a masked copy, compresses, posts, and only then records the
 * send time and removes the log, referrer and beacon values.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.atg.AtgUrls;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Clock;
import jp.co.weltalin.android.mobileinsight.util.GzipCompressor;
import jp.co.weltalin.android.mobileinsight.util.JsonFormatter;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.SdkSession;
import jp.co.weltalin.android.mobileinsight.util.ThreadUtil;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequestException;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequester;

import org.json.JSONObject;

/**
 * Class to send event logs
 */
public class EventLogSender {

    /**
     * send event logs
     */
    public static void send(final Context context,
                            final String appId,
                            final String appSecret,
                            final ConfigurationData configurationData) throws MobileInsightException {
        Logger.info("[SEND EVENTLOG]");

        // Without a session, it is initialized on a background thread and the send then runs on
        // another background thread, never on the UI thread. In that path doSend failures are only
        // printed, not thrown to the caller.
        if (SdkSession.getInstance() == null) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    SdkSession.initialize(context);
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                doSend(context, appId, appSecret, configurationData);
                            } catch (MobileInsightException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // With a session, failures from doSend reach the caller as MobileInsightException.
            doSend(context, appId, appSecret, configurationData);
        }
    }

    /**
     * send event logs
     */
    synchronized private static void doSend(Context context,
                                            String appId,
                                            String appSecret,
                                            ConfigurationData configurationData) throws MobileInsightException {
        //prepare event log
        String eventLog = AppPreferences.getEventLog(context);
        // An empty or missing log ends the send with no request and no change to stored state.
        if (TextUtils.isEmpty(eventLog)) {
            Logger.info("Skip sending log data.");
            return;
        }

        //generate json payload
        JSONObject payload = EventPayloadBuilder.buildPayload(context, appId, appSecret, eventLog);
        //mask the app secret in the log
        String sendingData = JsonFormatter.format(payload);
        // The replace acts on the formatted copy for logging only; the compressed payload keeps
        // the secret under app.secret.
        if (!TextUtils.isEmpty(appSecret)) {
            sendingData = sendingData.replace(appSecret, "****");
        }
        Logger.info("Sending Data: " + sendingData);

        //gzip compress payload
        byte[] compressedData;
        try {
            // The compact toString form is compressed, not the formatted text, and a compression
            // IOException is wrapped so the stored log stays in place.
            compressedData = GzipCompressor.compress(payload.toString());
        } catch (IOException e) {
            throw new MobileInsightException("Failed to compress log", e);
        }

        //get referer
        String referer = null;
        // The referrer is read only when configuration exists and asks for it; otherwise no
        // referer header is sent.
        if (configurationData != null && configurationData.isUseReferer()) {
            referer = AppPreferences.getInstallReferrerParam(context);
        }
        // The beacon is read before the post so it can be removed only after a successful send.
        String fpb = AppPreferences.getFbeacon(context);

        //request
        final HashMap<String, String> headers = RequestHeaders.buildHeaders(appId, appSecret, referer);
        try {
            HttpRequester.post(AtgUrls.getEventUrl(), compressedData, headers);
        } catch (HttpRequestException e) {
            // A failed post is rethrown before any state below is touched, so the stored log,
            // referrer and beacon are kept for a later send.
            throw new MobileInsightException(e.getMessage(), e);
        }

        //update latest send log time
        long nowTime = Clock.now();
        AppPreferences.setLastSendLogTimestamp(context, nowTime);

        EventLogManager.clearEventLogs(context);

        // The referrer is removed only when it was actually read and sent in this request.
        if (!TextUtils.isEmpty(referer)) {
            //delete Referer param
            AppPreferences.removeInstallReferrerParam(context);
        }
        if (!TextUtils.isEmpty(fpb)) {
            AppPreferences.removeFbeacon(context);
        }
    }
}
