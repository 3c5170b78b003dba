/*
 * Typed getters and setters for one private SharedPreferences file named
 * YJ_APPTRACKING_PREFERENCE, each bound to a fixed key and routed through PreferenceHelper. The
 * file is reopened from the context on every call, and with a null context, reads return fallbacks
 * and writes do nothing. Unset keys read as null for strings, 0 for numbers and true for booleans,
 * so callers cannot tell an unset number from a stored 0. Writes use commit(), so each setter
 * blocks until its value is written.
 */
package jp.co.weltalin.android.mobileinsight.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全処理共通のプリファレンス保存データ管理
 */
public class AppPreferences
{

	/**
	 * browser open count.
	 */
	public static int getBrowserOpenCount(final Context context)
	{
		// Returns 0 before any count has been stored.
		return getIntValue(context, "BROWSER_OPEN_COUNT");
	}

	public static void setBrowserOpenCount(final Context context, int browserOpenCount)
	{
		putInt(context, "BROWSER_OPEN_COUNT", browserOpenCount);
	}

	/**
	 * browser open latest timestamp.
	 */
	public static long getBrowserOpenLatestTimestamp(final Context context)
	{
		// Returns 0 when never set; the value is stored as given, in whatever unit the caller
		// uses.
		return getLongValue(context, "BROWSER_OPEN_LATEST_TIMESTAMP");
	}

	public static void setBrowserOpenLatestTimestamp(final Context context, long browserOpenLatestTimestamp)
	{
		putLong(context, "BROWSER_OPEN_LATEST_TIMESTAMP", browserOpenLatestTimestamp);
	}

	/**
	 * Web BCookie
	 */
	public static String getWebBcookie(final Context context)
	{
		// Returns null when never stored; setting null removes the key.
		return getStringValue(context, "WEB_BCOOKIE");
	}

	public static void setWebBcookie(final Context context, String webBcookie)
	{
		putString(context, "WEB_BCOOKIE", webBcookie);
	}

	/**
	 * ユーザーCookie
	 */
	public static String getUserCookie(final Context context)
	{
		return getStringValue(context, "USER_COOKIE");
	}

	public static void setUserCookie(final Context context, String userCookie)
	{
		putString(context, "USER_COOKIE", userCookie);
	}

	/**
	 * ログ送信時間を取得する
	 */
	public static long getLastSendLogTimestamp(final Context context)
	{
		// Returns 0 until a send time has been stored.
		return getLongValue(context, "LAST_SEND_LOG_TIMESTAMP");
	}

	public static void setLastSendLogTimestamp(final Context context, long lastSendLogTimestamp)
	{
		putLong(context, "LAST_SEND_LOG_TIMESTAMP", lastSendLogTimestamp);
	}

	/**
	 * 最後のセッション開始ログのタイムスタンプ
	 */
	public static long getLastSessionStartLogTimestamp(final Context context)
	{
		// Returns 0 until a session start time has been stored.
		return getLongValue(context, "LAST_SESSION_START_LOG_TIMESTAMP");
	}

	public static void setLastSessionStartLogTimestamp(final Context context, long lastSessionStartLogTimestamp)
	{
		putLong(context, "LAST_SESSION_START_LOG_TIMESTAMP", lastSessionStartLogTimestamp);
	}

	/**
	 * 最後のセッション終了ログのタイムスタンプ
	 */
	public static long getLastSessionEndLogTimestamp(final Context context)
	{
		return getLongValue(context, "LAST_SESSION_END_LOG_TIMESTAMP");
	}

	public static void setLastSessionEndLogTimestamp(final Context context, long currentTimestamp)
	{
		putLong(context, "LAST_SESSION_END_LOG_TIMESTAMP", currentTimestamp);
	}

	public static void resetLastSessionEndLogTimestamp(final Context context)
	{
		// Writes 0 rather than removing the key; 0 is also what an unset key reads as, so
		// getLastSessionEndLogTimestamp cannot tell a reset from never set.
		putLong(context, "LAST_SESSION_END_LOG_TIMESTAMP", 0L);
	}

	/**
	 * 最初の起動かどうか
	 */
	public static boolean isAppFirstStart(Context context)
	{
		// Reads true until setAppFirstStart(context, false) is stored, because
		// PreferenceHelper.getBoolean falls back to true for a missing key; with a null context it
		// reads false.
		return getBooleanValue(context, "APP_FIRST_START");
	}

	public static void setAppFirstStart(Context context, boolean isFirstStart)
	{
		putBoolean(context, "APP_FIRST_START", isFirstStart);
	}

	/**
	 * イベントログ（JSON配列の文字列）
	 */
	public static String getEventLog(Context context)
	{
		// Holds the JSON array text written by EventLogManager; null when never saved, and an
		// empty string after EventLogManager.clearEventLogs.
		return getStringValue(context, "EVENT_LOG");
	}

	public static void setEventLog(Context context, String eventLog)
	{
		putString(context, "EVENT_LOG", eventLog);
	}

	/**
	 * 直近のイベントを取得する
	 */
	public static String getRecentEventLog(Context context)
	{
		return getStringValue(context, "RECENT_EVENT_LOG");
	}

	public static void setRecentEventLog(Context context, String recentEventLog)
	{
		putString(context, "RECENT_EVENT_LOG", recentEventLog);
	}

	// Install Referrer

	public static String getInstallReferrerParam(final Context context)
	{
		return getStringValue(context, "INSTALL_REFERRER_PARAM");
	}

	public static void setInstallReferrerParam(final Context context, final String installReferrer)
	{
		putString(context, "INSTALL_REFERRER_PARAM", installReferrer);
	}

	public static void removeInstallReferrerParam(final Context context)
	{
		// Deletes the key, so getInstallReferrerParam then returns null.
		removeValue(context, "INSTALL_REFERRER_PARAM");
	}

	// fbeacon

	public static String getFbeacon(final Context context)
	{
		return getStringValue(context, "FBEACON");
	}

	public static void setFbeacon(final Context context, final String fbeacon)
	{
		putString(context, "FBEACON", fbeacon);
	}

	public static void removeFbeacon(final Context context)
	{
		// Deletes the key, so getFbeacon then returns null.
		removeValue(context, "FBEACON");
	}

	private static String getStringValue(final Context context, final String preferenceKey)
	{
		return PreferenceHelper.getString(getPreferences(context), preferenceKey);
	}

	/**
	 * The write helpers are public, so other classes can write any key into this same file, while
	 * reads stay behind the typed getters above.
	 */
	public static void putString(final Context context, final String preferenceKey, final String value)
	{
		PreferenceHelper.putString(getPreferences(context), preferenceKey, value);
	}

	public static void removeValue(final Context context, final String preferenceKey)
	{
		PreferenceHelper.removeValue(getPreferences(context), preferenceKey);
	}

	private static long getLongValue(final Context context, final String preferenceKey)
	{
		return PreferenceHelper.getLong(getPreferences(context), preferenceKey);
	}

	public static void putLong(final Context context, final String preferenceKey, long value)
	{
		PreferenceHelper.putLong(getPreferences(context), preferenceKey, value);
	}

	private static int getIntValue(final Context context, final String preferenceKey)
	{
		return PreferenceHelper.getInt(getPreferences(context), preferenceKey);
	}

	public static void putInt(final Context context, final String preferenceKey, final int value)
	{
		PreferenceHelper.putInt(getPreferences(context), preferenceKey, value);
	}

	private static boolean getBooleanValue(final Context context, final String preferenceKey)
	{
		return PreferenceHelper.getBoolean(getPreferences(context), preferenceKey);
	}

	public static void putBoolean(final Context context, final String preferenceKey, final boolean value)
	{
		PreferenceHelper.putBoolean(getPreferences(context), preferenceKey, value);
	}

	private static SharedPreferences getPreferences(final Context context)
	{
		return PreferenceHelper.openPreferences(context, "YJ_APPTRACKING_PREFERENCE");
	}

}
