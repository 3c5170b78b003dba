/*
 * Keeps a short list of recent event sequence numbers as JSON array text in preferences, oldest
 * first, for use as previous_event. addRecentEvent loads the list, trims it when it has reached
 * recentLogMax, appends the new number when there is room and saves it back; getRecentEvents reads
 * the same text for callers.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class to record and get recent event logs
 */
public class RecentEventLog {
    /**
     * Upper bound on stored numbers, default 5; setRecentLogMax clamps it into 0 to 10.
     */
    public static int recentLogMax = 5;

    /**
     * recentLogMaxを設定する
     */
    synchronized public static void setRecentLogMax(int max) {
        if(max < 0){
            recentLogMax = 0;
            Logger.warning("You should set 0-10 as RecentLogMax but you set " + max);
            Logger.warning("It set 0 to RecentLogMax.");
        }else if(max > 10){
            recentLogMax = 10;
            Logger.warning("You should set 0-10 as RecentLogMax but you set " + max);
            Logger.warning("It set 10 to RecentLogMax.");
        }else{
            recentLogMax = max;
        }
    }

    public static void addRecentEvent(Context context, int eventSeqNo) {
        JSONArray recentEvents = loadRecentEvents(context);
        // A stored value that fails to parse stops the add, so the broken text is left unchanged
        // rather than overwritten.
        if (recentEvents == null) return;

        // With max 5 and [1,2,3,4,5] stored, trimming keeps [2,3,4,5] and 6 is appended, giving
        // [2,3,4,5,6]. With max 0 the list trims to empty and nothing is added, yet the empty list
        // is still saved.
        if (isFull(recentEvents)) {
            recentEvents = trimToMax(recentEvents);
            if (recentEvents == null) return;
        }
        if (hasRoom(recentEvents)) {
            recentEvents.put(eventSeqNo); //ラストイン（配列最後尾）
            Logger.info("Add RecentEventLog: " + Integer.toString(eventSeqNo));
        }
        saveRecentEvents(context,recentEvents);
        String recentEventsString = recentEvents.toString();
        Logger.info(buildSavedMessage(recentEventsString, recentEvents.length()));
    }

    public static JSONArray getRecentEvents(Context context){

        String recentEventJsonString = getRecentEventsString(context);
        JSONArray eventsArray;

        // Unlike loadRecentEvents, unparsable text yields an empty array here, so readers never
        // get null.
        if (TextUtils.isEmpty(recentEventJsonString)){
            eventsArray =  new JSONArray();
        }else{
            try {
                eventsArray = new JSONArray(recentEventJsonString);
            } catch (JSONException e) {
                Logger.error("Failed to create JSONArray from: " + recentEventJsonString);
                eventsArray = new JSONArray();
            }
        }
        return eventsArray;
    }

    private static JSONArray loadRecentEvents(Context context) {
        String recentEventsString = getRecentEventsString(context);
        JSONArray recentEvents;
        if (TextUtils.isEmpty(recentEventsString)) {
            Logger.info("RecentEventLog does not exist");
            recentEvents = new JSONArray();
        } else {
            try {
                recentEvents = new JSONArray(recentEventsString);
            } catch (JSONException e) {
                recentEvents = null;
                Logger.info("Failed to create RecentEventLog JSONArray");
            }
        }
        return recentEvents;
    }

    private static String getRecentEventsString(Context context) {
        return AppPreferences.getRecentEventLog(context);
    }

    private static void saveRecentEvents(Context context, JSONArray array) {
        AppPreferences.setRecentEventLog(context, array.toString());
    }

    private static boolean isFull(JSONArray recentEvents) {
        return recentEvents.length() >= recentLogMax;
    }

    private static boolean hasRoom(JSONArray recentEvents) {
        return recentLogMax > recentEvents.length();
    }

    private static JSONArray trimToMax(JSONArray recentEvents) {
        // startIndex leaves one slot free for the new number; if the stored list is longer than
        // the max, say 10 entries with max 3, only indices 8 and 9 are kept. Non-integer entries
        // are skipped, so the result can be shorter.
        int startIndex = recentEvents.length() - recentLogMax + 1;
        JSONArray newArray = new JSONArray();
        for (int i = startIndex; i < recentEvents.length(); i++) {
            int elem;
            try {
                elem = recentEvents.getInt(i);
            } catch (JSONException e) {
                Logger.info("Failed to get int from JSONArray: " + recentEvents.toString());
                continue;
            }
            newArray.put(elem);
        }
        return newArray;
    }

    private static String buildSavedMessage(String array, int length) {
        // Any length other than 1, including 0, gets the plural s.
        return "Saved " + length + " RecentEventLog" + (length > 1 ? "s" : "") + ": " + array;
    }

}
