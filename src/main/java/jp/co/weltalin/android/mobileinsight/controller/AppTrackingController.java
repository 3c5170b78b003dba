/*
 * Drives session tracking. start compares the time saved by the last finish to decide between a
 * first session, a continuing one and a new one, writes session_start and session_end logs to
 * match and starts an upload; finish saves the current time as the next reference point.
 * AppTrackingState flags make start and finish alternate, so repeating either without the other
 * returns early. addEvent stores custom events and uploads once a threshold is reached, and every
 * upload runs on an EventLogSendTask.
 */
package jp.co.weltalin.android.mobileinsight.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.defaultevent.DefaultEventUtils;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventDataValidator;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogManager;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogPreferences;
import jp.co.weltalin.android.mobileinsight.model.eventLog.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.model.fbeacon.FBeaconCallback;
import jp.co.weltalin.android.mobileinsight.model.fbeacon.FBeaconRequest;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.AppTrackingState;
import jp.co.weltalin.android.mobileinsight.util.Clock;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.PlayServicesUtils;

public class AppTrackingController {

    /**
     * Write a log for session_start and send logs via API.
     *
     * @param context Context
     * @param appId APP ID
     * @param appSecret APP SECRET
     */
    public static void start(final Context context, final String appId, final String appSecret) throws MobileInsightException {
        Logger.info("[APPTRACKING START]");

        // The repeat check comes first, and the started flag is set only after a full pass through
        // the branches, so any early return below leaves start callable again.
        if (AppTrackingState.isStarted()) {
            Logger.info("TrackingStart is canceled. Already executed.");
            return;
        }
        if (context == null) {
            Logger.warn("TrackingStart is canceled. Context is null.");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            Logger.critical("TrackingStart is canceled. APP ID is null.");
            return;
        }

        if (TextUtils.isEmpty(appSecret)) {
            Logger.critical("TrackingStart is canceled. APP SECRET is null.");
            return;
        }

        // On an unsupported OS or without Play services no log is written and both state flags
        // stay unchanged.
        if (!PlayServicesUtils.isOsSupported() || !PlayServicesUtils.isAvailable(context)) {
            Logger.warn("TrackingStart is canceled. Environment is not available.");
            return;
        }

        // Written by finish; 0 is taken to mean no session has ever been finished.
        final long lastLog = EventLogPreferences.getSavedTime(context);

        if (lastLog == 0) {
            Logger.info("This is first session");

            addSessionStartLog(context);
            Logger.info("Add start log");

            // The upload waits for the beacon request and runs whether it succeeds or fails; only
            // success stores the returned id first.
            FBeaconRequest.requestFBeacon(context, appId, appSecret,
                    new FBeaconCallback() {
                        @Override
                        public void onSuccess(String fbeaconId) {
                            AppPreferences.setFbeacon(context, fbeaconId);
                            sendEventLogs(context, appId, appSecret);
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.error(message);
                            sendEventLogs(context, appId, appSecret);
                        }
                    }
            );

        } else if (EventLogPreferences.isWithinInterval(lastLog, 5)) {

            // The last finish is within the interval given as 5, so no start log is written; an
            // upload happens here only when nothing has ever been sent and a cookie exists.
            Logger.info("Session is continuing");
            AppPreferences.resetLastSessionEndLogTimestamp(context);

            // Resend logs when nothing has been sent yet but a cookie is available
            if (AppPreferences.getLastSendLogTimestamp(context) == 0L
                    && AppPreferences.getWebBcookie(context) != null) {
                sendEventLogs(context, appId, appSecret);
            }

        } else {
            Logger.info("This is new session.");

            // The end log is stamped with lastLog, the time finish saved, not the current time,
            // and it is added before the new start log so the two sessions stay in time order.
            addSessionEndLog(context, lastLog);

            addSessionStartLog(context);
            Logger.info("Add start log");

            sendEventLogs(context, appId, appSecret);

        }

        // Reached from all three branches, possibly while the first-session upload is still
        // pending.
        AppTrackingState.setStarted(true);
        AppTrackingState.setFinished(false);
    }

    /**
     * Save the time of the session's last log.
     *
     * @param context Context
     */
    public static void finish(Context context) throws MobileInsightException {
        Logger.info("[APPTRACKING FINISH]");

        if (AppTrackingState.isFinished()) {
            Logger.info("YJAppTrackingFinish is canceled. Already executed.");
            return;
        }

        if (context == null) {
            Logger.warn("YJAppTrackingFinish is canceled. context is null.");
            return;
        }

        if (!PlayServicesUtils.isOsSupported() || !PlayServicesUtils.isAvailable(context)) {
            return;
        }

        // The next start measures against this timestamp; finish itself writes no log.
        EventLogPreferences.setSavedTime(context, Clock.now());

        AppTrackingState.setStarted(false);
        AppTrackingState.setFinished(true);
    }

    /**
     * One Clock.now() value stamps both the log and the saved start time so they agree; failures
     * are logged and swallowed, so the caller carries on without a start log.
     */
    public static void addSessionStartLog(Context context) {
        try {
            long time = Clock.now();

            EventLogManager.addEventLog(
                    context, "session_start", "system", time);

            EventLogPreferences.setSavedStartTime(context, time);

        } catch (Exception e) {
            Logger.error("YJAppTracking.addLogToArray error.", e);
        }
    }

    /**
     * Uses the caller's timestamp rather than the current time; failures are swallowed as in
     * addSessionStartLog.
     */
    public static void addSessionEndLog(Context context, Long time) {
        try {
            EventLogManager.addEventLog(
                    context, "session_end", "system", time);

        } catch (Exception e) {
            Logger.error("YJAppTracking.addLogToArray error.", e);
        }
    }

    /**
     * Insert a custom event log and asynchronously send logs
     * if the log threshold is reached.
     *
     * @param context      Application's context
     * @param appId        APP ID of MobileInsight SDK
     * @param appSecret    APP SECRET of MobileInsight SDK
     * @param midefaultEvent MobileInsight's default event model
     */
    public static void addEvent(
            Context context, final String appId, final String appSecret, MIDefaultEvent midefaultEvent) {
        try {
            if (context == null) {
                Logger.warn("Failed to add Event Log. Context is null.");
                return;
            }

            if (TextUtils.isEmpty(appId)) {
                Logger.critical("Failed to add Event Log. APP ID is null.");
                return;
            }

            if (TextUtils.isEmpty(appSecret)) {
                Logger.critical("Failed to add Event Log. APP SECRET is null.");
                return;
            }

            // A null midefaultEvent throws here and ends up in the catch below as a warning.
            String eventName = midefaultEvent.getEventName();

            if (EventDataValidator.isInvalidEventName(eventName)) {
                Logger.critical("Failed to add Event Log. EventName is invalid");
                return;
            }

            // Events that DefaultEventUtils rejects are dropped without any log line.
            if (!DefaultEventUtils.isSendable(midefaultEvent)) {
                return;
            }

            EventLogManager.addEventLog(
                    context, eventName, "default", Clock.now(), midefaultEvent);

            // The upload is asynchronous, so the recent-event entry below is recorded right after
            // the task is queued, not after it finishes.
            if (EventLogManager.isThresholdReached(context)) {
                sendEventLogs(context, appId, appSecret);
            }

            RecentEventLog.addRecentEvent(context, midefaultEvent.getEventId());

            Logger.debug("Add EventLog: " + eventName);

        } catch (Exception e) {
            Logger.warn("YJAppTracking.addLogToArray error.", e);
        }
    }

    public static void sendEventLogs(final Context context, final String appId, final String appSecret) {
        EventLogSendTask eventLogSendTask = new EventLogSendTask(context, appId, appSecret);

        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
        // thread pool is named explicitly to let uploads run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            eventLogSendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            eventLogSendTask.execute();
        }
    }

}
