/*
 * Keeps a rolling event log as one JSON array string in app preferences. addEventLog loads the
 * array, filters out stale entries when the first entry is stale, drops the first entry when 100
 * are stored, then appends a session log from SessionLogFactory or a default-event log from
 * EventJsonBuilder. It then writes the whole array back. Entries are expected oldest first, with
 * numeric id and time fields that increase along the array. getLogCount and isThresholdReached
 * reread the stored string without changing it.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Clock;
import jp.co.weltalin.android.mobileinsight.util.JsonFormatter;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベントログを管理する
 */
public class EventLogManager
{
	public static void addEventLog(Context context, String eventName, String type, long time)
	{
		addEventLog(context, eventName, type, time, null);
	}

	public static void addEventLog(Context context, String eventName, String type, long time, MIDefaultEvent mDefaultEvent)
	{
		JSONArray savedLogArray = loadEventLogArray(context);

		if (hasLogs(savedLogArray)) {

			// Only the first entry is checked, which relies on oldest-first order; if it is stale
			// or cannot be read as an object with a numeric time, the whole array is filtered.
			if (isOldestExpired(savedLogArray)) {
				savedLogArray = removeExpiredLogs(savedLogArray);
			}

			// Runs after expiry filtering, so it only trims what survived; with 100 fresh entries,
			// index 0 is dropped and the append brings the count back to 100.
			if (isFull(savedLogArray)) {
				savedLogArray = removeLogAt(savedLogArray, 0);
				Logger.debug("It removed the oldest log because savedLogArray was full.");
			}

		}

		// The array is saved even when appendLog adds nothing, so any trimming above still
		// persists.
		savedLogArray = appendLog(context, savedLogArray, eventName, type, time, mDefaultEvent);
		saveLogArray(context, savedLogArray);
	}

	public static void clearEventLogs(Context context)
	{
		// An empty string is read back by the loaders as no logs, through TextUtils.isEmpty.
		AppPreferences.setEventLog(context, "");
	}

	public static boolean isFull(JSONArray savedLogArray)
	{
		return savedLogArray.length() >= 100;
	}

	public static boolean isThresholdReached(Context context)
	{
		int logCount = getLogCount(context);
		return logCount >= 30;
	}

	public static int getLogCount(Context context)
	{
		String savedLogJson = loadEventLogJson(context);
		// Both a missing value and an unparseable one count as 0.
		if (TextUtils.isEmpty(savedLogJson)) {
			return 0;
		}

		JSONArray eventLogArray;
		try {
			eventLogArray = new JSONArray(savedLogJson);
		} catch (JSONException e) {
			Logger.error("Failed to parse JSON");
			return 0;
		}
		return eventLogArray.length();
	}

	// ********************* private methods *********************

	/**
	 * EventLogArrayを読み込む。
	 */
	private static JSONArray loadEventLogArray(Context context)
	{
		String savedLogJson = loadEventLogJson(context);

		JSONArray eventLogArray;
		if (TextUtils.isEmpty(savedLogJson)) {
			eventLogArray = new JSONArray();
		} else {
			try {
				eventLogArray = new JSONArray(savedLogJson);
			} catch (JSONException e) {
				Logger.error("Failed to parse JSON");
				// Unparseable stored text becomes an empty array, so the next save overwrites the
				// old contents.
				eventLogArray = new JSONArray();
			}
		}

		return eventLogArray;
	}

	/**
	 * EventLogJsonを読み込む。
	 */
	private static String loadEventLogJson(Context context)
	{
		return AppPreferences.getEventLog(context);
	}

	private static boolean hasLogs(JSONArray savedLogArray)
	{
		return savedLogArray.length() > 0;
	}

	private static boolean isOldestExpired(JSONArray savedLogArray)
	{
		boolean againstExpireThreshold = true;

		try {
			JSONObject oldestLog = savedLogArray.getJSONObject(0);
			long time = oldestLog.getLong("time");

			// 期限閾値より、time値が小さければ（＝古ければ）、期限切れ
			againstExpireThreshold = time < getExpireThreshold();
		} catch (JSONException e) {
			// treat as expired
		}
		return againstExpireThreshold;
	}

	private static JSONArray removeExpiredLogs(JSONArray savedLogArray)
	{
		long expireThreshold = getExpireThreshold();
		// Surviving entries are renumbered from 1 in order; e.g. ids 1 to 5 with the first two
		// expired become 1 to 3, and nextLogId then gives 4.
		int startId = 1;

		JSONArray newLogArray = new JSONArray();

		for (int i = 0; i < savedLogArray.length(); i++) {
			try {
				JSONObject log = savedLogArray.getJSONObject(i);
				// An entry is kept only if it is strictly newer than the threshold; an entry
				// exactly at the threshold is removed, as is any entry that cannot be read.
				if (expireThreshold < log.getLong("time")) {

					log.put("id", startId);	// id値を振り直す。
					newLogArray.put(log);
					startId++;

				} else {
					Logger.debug("Removed expired EventLog: " + log.toString());
				}
			} catch (JSONException e) {
				// skip wrong value
				Logger.error("Failed to parse JSON");
			}
		}

		return newLogArray;
	}

	private static JSONArray removeLogAt(JSONArray savedLogArray, int index)
	{
		JSONArray newLogArray = new JSONArray();

		for (int i = 0; i < savedLogArray.length(); i++) {
			// Entries after the removed index keep their ids, so nextLogId still continues from
			// the last id: ids 1 to 100 lose id 1, and the new entry gets 101.
			if(i == index) {
				continue;
			}
			try {
				newLogArray.put(savedLogArray.getJSONObject(i));
			} catch (JSONException e) {
				// skip wrong value
				Logger.error("Failed to parse JSON");
			}
		}

		return newLogArray;
	}

	private static long getExpireThreshold()
	{
		final long EXPIRE_TIME = 24 * 60 * 60;	// 24 hour
		// Subtracts 86400 from Clock.now(), so log time values must use the same unit as
		// Clock.now() for this to span 24 hours.
		return Clock.now() - EXPIRE_TIME;
	}

	/**
	 * savedLogArrayのEventLogにlogデータを1件追加する。
	 * @param context
	 * @param savedLogArray
	 * @param eventName
	 * @param type
	 * @param time
	 */
	private static JSONArray appendLog(Context context, JSONArray savedLogArray, String eventName, String type, long time, MIDefaultEvent mDefaultEvent)
	{
		// セッションログとデフォルトイベントを1つのログ配列で管理する
		int id = nextLogId(savedLogArray);
		JSONObject log = null;
		// type must be non-null; any value other than system or default appends nothing.
		if (type.equals("system")) {
			log = SessionLogFactory.createSessionLog(context, id, time, type, eventName);

		} else if (type.equals("default")) {
			log = EventJsonBuilder.buildEventJson(context, id, time, type, eventName, mDefaultEvent);

		}

		if (log != null) {
			Logger.debug("Add EventLog: " + JsonFormatter.format(log));
			savedLogArray.put(log);
		}
		return savedLogArray;
	}

	/**
	 * EventLogJsonにLogArrayを保存する。
	 */
	private static JSONArray saveLogArray(Context context, JSONArray logArray)
	{
		String newEventLogJson = logArray.toString();
		AppPreferences.setEventLog(context, newEventLogJson);

		Logger.debug(describeSavedLogs(newEventLogJson, logArray.length()));
		return logArray;
	}

	private static String describeSavedLogs(String newEventLogJson, int length)
	{
		return "Saved " + length +  " EventLog" + (length > 1 ? "s" : "") + ": " + newEventLogJson;
	}

	private static int nextLogId(JSONArray savedLogArray)
	{
		int id = 1;

		if (savedLogArray == null || !hasLogs(savedLogArray)) {
			return id;
		}

		try {
			// Uses the last entry's id, not the largest id, so this relies on ids increasing along
			// the array.
			id = savedLogArray.getJSONObject(savedLogArray.length() - 1).getInt("id") + 1;
		} catch (JSONException e) {
			Logger.error("Failed to create Id");
			// If the last entry has no readable id, the id is the array length plus a random
			// offset below 10000.
			id = savedLogArray.length() + (int)(Math.random() * 10000);
		}
		return id;
	}

}
