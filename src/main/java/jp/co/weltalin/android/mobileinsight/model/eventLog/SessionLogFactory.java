package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * セッションイベントログを生成するクラス
 */
public class SessionLogFactory
{
	public static JSONObject createSessionLog(Context context, int id, long time, String type, String eventName) {
		JSONObject eventLog = new JSONObject();
		try {

			eventLog.put("id", id);
			// 送信用ログとして保存する
			// id : ログのID
			// time : イベント発生した時刻
			// type : イベントタイプ
			// event : セッション開始/終了
			// attr : イベントごとの属性

			eventLog.put("time", time);

			// A null eventName throws here, before the empty check further down is reached.
			if (eventName.equals("session_end")) {
				// 前セッションのStart時間を入れる。
				long preSessionStartTime = EventLogPreferences.getSavedStartTime(context);
				// The previous session's start time is stored in start_time, while p_session_end is
				// set to 0.
				eventLog.put("start_time", preSessionStartTime);
				eventLog.put("p_session_end", 0);
			} else if (eventName.equals("session_start")) {
				// 前セッションのStop時間を入れる。
				long preSessionEndTime = EventLogPreferences.getSavedTime(context);
				// For a session start, start_time is 0 and p_session_end carries the saved time.
				eventLog.put("start_time", 0);
				eventLog.put("p_session_end", preSessionEndTime);
			}

			eventLog.put("type", type);
			// The first flag is cleared after the first session log, so only that log reports
			// true.
			boolean isFirst = EventLogPreferences.isFirst(context);
			eventLog.put("first", isFirst);	// インストール後はじめてのログ判定
			if (isFirst) {
				EventLogPreferences.setFirst(context, false);
			}
			eventLog.put("event", TextUtils.isEmpty(eventName) ? "" : eventName);	// セッション開始/終了を入れる
			// Recent custom events, newest first as in previous_event of the custom event logs.
			JSONArray recentEvents = RecentEventLog.getRecentEvents(context);
			eventLog.put("previous_custom_event", EventLogPreferences.reverseArray(recentEvents));
			eventLog.put("payment", createEmptyArray());
			eventLog.put("attr", createEmptyObject());

		} catch (JSONException e) {
			Logger.error("Failed to create Session Log");
			// A null result makes appendLog skip the entry.
			eventLog = null;
		}

		return eventLog;
	}

	private static JSONArray createEmptyArray()
	{
		return new JSONArray();
	}

	private static JSONObject createEmptyObject()
	{
		return new JSONObject();
	}

}
