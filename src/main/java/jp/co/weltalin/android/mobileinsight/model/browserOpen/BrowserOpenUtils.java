/*
 * Groups the persisted state and the actions around opening the browser. The open count and the
 * last-open timestamp are kept in AppPreferences, and the loaded ConfigurationData supplies the
 * on/off flag and the count threshold. The actual work runs in BrowserOpenTask, which is started
 * in the background from here.
 */
package jp.co.weltalin.android.mobileinsight.model.browserOpen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import jp.co.weltalin.android.mobileinsight.controller.BrowserOpenTask;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Clock;

/**
 * Modelクラス - ブラウザ起動の判断に関係するロジックをまとめたもの.
 */
public class BrowserOpenUtils {

    /**
     * ブラウザ起動済み判定メソッド.
     * 
     * @param context アプリケーションコンテキスト
     * @return 最終ブラウザ起動時刻が記録されていれば true
     */
    public static boolean hasOpenedBrowser(final Context context) {
        // A saved timestamp above zero counts as "already opened"; saveLastOpenTime is what writes
        // that timestamp.
        return AppPreferences.getBrowserOpenLatestTimestamp(context) > 0L;
    }

    /**
     * ブラウザ起動実行メソッド.
     * 
     * @param context アプリケーションコンテキスト
     * @param appId APP ID
     * @param appSecret APP SECRET
     * @param entryPoint Entry point of your Application
     */
    public static void executeBrowserOpenTask(
            final Context context,
            final String appId,
            final String appSecret,
            final String entryPoint) {
        // From API 11, plain execute() queues AsyncTasks on one serial thread, so
        // THREAD_POOL_EXECUTOR is passed to run this task in parallel. Older devices only have
        // execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // SDK_INTがAPI Level(11)以上の場合、executeOnExecutorにて並列実行する
            new BrowserOpenTask(context, appId, appSecret, entryPoint).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new BrowserOpenTask(context, appId, appSecret, entryPoint).execute(new String[0]);
        }
    }

    /** ブラウザ起動条件: ON/OFFフラグ. */
    public static boolean isOpenBrowserFlag(final ConfigurationData config) {
        return config.isOpenBrowserFlag();
    }

    /** ブラウザ起動条件: ブラウザ起動回数. */
    public static boolean isOpenBrowserStartReached(final Context context, final ConfigurationData config) {
        // The comparison counts the open about to happen. With a stored count of 1 and the default
        // threshold of 2, 1 + 1 >= 2 is true; with a count of 0 it is false. A threshold of 0 or 1
        // passes even before the first open.
        return AppPreferences.getBrowserOpenCount(context) + 1 >= config.getOpenBrowserStart();
    }

    /** ブラウザ起動回数の更新. */
    public static void incrementOpenCount(final Context context) {
        AppPreferences.setBrowserOpenCount(context, AppPreferences.getBrowserOpenCount(context) + 1);
    }

    /** 生成したURLを外部ブラウザを起動して開く. */
    public static void openUrl(final Context context, final String urlString) {
        final Uri uri = Uri.parse(urlString);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-Activity
        // context such as the application context; without it Android throws
        // AndroidRuntimeException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no installed app handles the URI, startActivity throws ActivityNotFoundException, and
        // it is not caught here.
        context.startActivity(intent);
    }

    /** 最終ブラウザ起動時刻を更新する. */
    public static void saveLastOpenTime(final Context context) {
        // The saved value must stay above zero for hasOpenedBrowser to report true.
        AppPreferences.setBrowserOpenLatestTimestamp(context, Clock.now());
    }

    /** ブラウザ起動回数を取得する. */
    public static int getOpenCount(final Context context) {
        return AppPreferences.getBrowserOpenCount(context);
    }

    /** ブラウザ起動回数を設定する. */
    public static void setOpenCount(final Context context, final int value) {
        AppPreferences.setBrowserOpenCount(context, value);
    }
}
