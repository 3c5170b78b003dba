package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Clock;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class to access the stored data of event log
 */
public class EventLogPreferences {

    public static boolean isFirst(Context context) {
        return AppPreferences.isAppFirstStart(context);
    }

    public static void setFirst(Context context, boolean result) {
        AppPreferences.setAppFirstStart(context, result);
    }

    /**
     * Reads the stored session-start log timestamp.
     */
    public static long getSavedStartTime(Context context) {
        return AppPreferences.getLastSessionStartLogTimestamp(context);
    }

    public static void setSavedStartTime(Context context, long time) {
        AppPreferences.setLastSessionStartLogTimestamp(context, time);
    }

    /**
     * Reads the stored session-end log timestamp.
     */
    public static long getSavedTime(Context context) {
        return AppPreferences.getLastSessionEndLogTimestamp(context);
    }

    public static void setSavedTime(Context context, long nowTime) {
        AppPreferences.setLastSessionEndLogTimestamp(context, nowTime);
    }

    /**
     * True while the current time is still before time plus limitInSec; for example time=100 and
     * limit=30 give true until the clock passes 130.
     */
    public static boolean isWithinInterval(long time, int limitInSec) {
        return limitInSec + time > Clock.now();
    }

    /**
     * Returns a new array in reverse order, or null if an element cannot be read; a null original
     * throws.
     */
    public static JSONArray reverseArray(JSONArray original){
        JSONArray results = null;
        try {
            results = new JSONArray();
            for (int i = original.length() - 1; i >= 0; i--)
                results.put(original.get(i));
        }catch (JSONException e){
            Logger.error("Failed to create previous_event value");
            results = null;
        }

         return results;
    }
}
