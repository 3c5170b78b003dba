/*
 * Keeps two process-wide flags, started and finished, behind accessors that lock the class. It
 * also wires AppTrackingController into the application's activity lifecycle. Each resume of any
 * activity calls start with the application context, app id and secret, and each pause calls
 * finish. When the app moves from one activity to another, Android pauses the first before
 * resuming the second, so tracking gets a finish followed by a start.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import jp.co.weltalin.android.mobileinsight.controller.AppTrackingController;

/**
 * Session tracking state, and the lifecycle callbacks that start a session when an activity resumes
 * and finish it when one pauses.
 */
public class AppTrackingState {
    private static boolean sStarted = false;
    private static boolean sFinished = false;

    /**
     * registerActivityLifecycleCallbacks exists from API 14, hence the annotation. Each call adds
     * one more set of callbacks, so registering twice makes every resume and pause reach the
     * controller twice.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void register(final Application application, final String appId, final String appSecret) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Exceptions are logged, not thrown, so a tracking failure doesn't propagate into
                // the activity's resume.
                try {
                    AppTrackingController.start(activity.getApplicationContext(), appId, appSecret);
                } catch (Exception e) {
                    Logger.error("TrackingStart error.", e);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    AppTrackingController.finish(activity.getApplicationContext());
                } catch (Exception e) {
                    Logger.error("TrackingFinish error.", e);
                }
            }

            // The remaining lifecycle events are not tracked.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * All four accessors lock the class, so a write on one thread is seen by a later read on any
     * other.
     */
    public static synchronized boolean isStarted() {
        return sStarted;
    }

    public static synchronized void setStarted(boolean started) {
        sStarted = started;
    }

    public static synchronized boolean isFinished() {
        return sFinished;
    }

    public static synchronized void setFinished(boolean finished) {
        sFinished = finished;
    }
}
