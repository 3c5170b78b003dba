/*
 * Null-tolerant wrappers over SharedPreferences. openPreferences returns null for a null context;
 * every read then yields a fixed fallback, and every write or removal returns without effect. Each
 * write opens its own editor and calls commit(), so one key is persisted per call and the call
 * blocks until it is written.
 */
package jp.co.weltalin.android.mobileinsight.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * SharedPreferences取得のヘルパークラス（カプセル化）
 */
public class PreferenceHelper
{

	/**
	 * SharedPreferencesを開く。contextがnullの場合はnullを返す。
	 */
	public static SharedPreferences openPreferences(final Context context, final String preferenceName)
	{
		SharedPreferences sp = null;

		if (context != null) {
			// MODE_PRIVATE limits the file to the calling app.
			sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		} else {
			Logger.warn("Failed to get SharedPreferences");
		}

		return sp;
	}

	public static String getString(final SharedPreferences sharedPreferences, final String preferenceKey)
	{
		String value = null;
		final String DEFAULT_VALUE = null;

		if (sharedPreferences != null) {
			// Throws ClassCastException if the key holds a non-string value, as the other typed
			// getters do for mismatched types.
			value = sharedPreferences.getString(preferenceKey, DEFAULT_VALUE);
		}

		return value;
	}

	public static void removeValue(final SharedPreferences sharedPreferences, final String preferenceKey)
	{
		if (sharedPreferences == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(preferenceKey);
		editor.commit();
	}

	public static void putString(final SharedPreferences sharedPreferences, final String preferenceKey, final String value)
	{
		if (sharedPreferences == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(preferenceKey, value);
		// A null value is treated by SharedPreferences like a removal of the key.
		editor.commit();
	}

	public static long getLong(final SharedPreferences sharedPreferences, final String preferenceKey)
	{
		long value = 0L;
		final long DEFAULT_VALUE = 0L;

		if (sharedPreferences != null) {
			value = sharedPreferences.getLong(preferenceKey, DEFAULT_VALUE);
		}

		return value;
	}

	public static void putLong(final SharedPreferences sharedPreferences, final String preferenceKey, long value)
	{
		if (sharedPreferences == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(preferenceKey, value);
		editor.commit();
	}

	public static int getInt(final SharedPreferences sharedPreferences, final String preferenceKey)
	{
		// Both a missing key and a null SharedPreferences give 0.
		int value = 0;
		final int DEFAULT_VALUE = 0;

		if (sharedPreferences != null) {
			value = sharedPreferences.getInt(preferenceKey, DEFAULT_VALUE);
		}

		return value;
	}

	public static void putInt(final SharedPreferences sharedPreferences, final String preferenceKey, final int value)
	{
		if (sharedPreferences == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(preferenceKey, value);
		editor.commit();
	}

	public static boolean getBoolean(final SharedPreferences sharedPreferences, final String preferenceKey)
	{
		boolean value = false;
		// A missing key reads as true, but with no SharedPreferences the result stays false; e.g.
		// a null context makes isAppFirstStart false, while a fresh file makes it true.
		final boolean DEFAULT_VALUE = true;

		if (sharedPreferences != null) {
			value = sharedPreferences.getBoolean(preferenceKey, DEFAULT_VALUE);
		}

		return value;
	}

	public static void putBoolean(final SharedPreferences sharedPreferences, final String preferenceKey, final boolean value)
	{
		if (sharedPreferences == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(preferenceKey, value);
		editor.commit();
	}

}
