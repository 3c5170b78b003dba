/*
 * Formats JSON for the log and reads values with fallbacks instead of exceptions.
 */
package jp.co.weltalin.android.mobileinsight.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional JSON values: an absent key gives null, false or -1.
 */
public class JsonFormatter {

    /** Indented JSON for the log. */
    public static String format(JSONObject json) {
        try {
            // Uses a two-space indent; the fallback gives the same JSON on one line.
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for an explicit JSON null, and both give null. A
        // number such as 5 comes back as "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    public static int getInt(JSONObject json, String key) {
        // A stored -1 can't be told from a missing key.
        return json.optInt(key, -1);
    }
}
