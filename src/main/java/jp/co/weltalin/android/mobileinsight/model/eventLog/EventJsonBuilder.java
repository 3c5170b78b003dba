/*
 * Builds the JSON object for a single event from its sequence number, time, type, name and default
 * event, reading the first-start flag and recent event numbers from preferences. It returns null
 * instead of throwing when JSON or default-event conversion fails.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.defaultevent.DefaultEventUtils;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to build JSONObject of EventData from an event
 */
public class EventJsonBuilder {
    public static JSONObject buildEventJson(Context context, int eventSeqNo, long nowTime, String type, String eventName, MIDefaultEvent defaultEvent) {
        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("id", eventSeqNo);
            eventJson.put("time", nowTime);
            eventJson.put("start_time", 0);
            eventJson.put("p_session_end", 0);
            eventJson.put("type", type);
            //first
            boolean recordFirst = EventLogPreferences.isFirst(context);
            eventJson.put("first", recordFirst);
            if (recordFirst) {
                EventLogPreferences.setFirst(context, false);
            }
            eventJson.put("event", TextUtils.isEmpty(eventName) ? "" : eventName);
            // Recent numbers are stored oldest first, so reversing them puts the newest first.
            eventJson.put("previous_event", EventLogPreferences.reverseArray(RecentEventLog.getRecentEvents(context)));
            eventJson.put("default_event_id", defaultEvent.getEventId());
            JSONObject defaultEventJson = DefaultEventUtils.toJSONObject(defaultEvent);
            if (defaultEvent != null) { eventJson.put("default_event_params", defaultEventJson); }
        } catch (JSONException e) {
            return null;
        } catch (MobileInsightException e) {
            return null;
        }
        return eventJson;
    }
}
