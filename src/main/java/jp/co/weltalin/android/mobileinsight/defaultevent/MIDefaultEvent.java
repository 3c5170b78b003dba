/*
 * Base of the default events. Subclasses set a name and id and build their JSON through the
 * setEventDataToJSONObject overloads. Each overload puts one field or a currency pair, and a
 * failed field leaves the fields already put in place. The add overloads grow an item-list
 * parameter by returning a new EventParam under the same name, and leave the given parameter's
 * list untouched.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventDataValidator;
import jp.co.weltalin.android.mobileinsight.util.NewCustomerFlag;
import jp.co.weltalin.android.mobileinsight.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * デフォルトイベントの基底クラス. Each value is checked with EventDataValidator as it is written, and an
 * invalid one throws MobileInsightException.
 */
public abstract class MIDefaultEvent {
    /**
     * Until a subclass sets them, the name is empty and the id is -1.
     */
    private String mEventName = Strings.EMPTY;
    private int mEventId = -1;

    public String getEventName() {
        return mEventName;
    }

    protected void setEventName(String eventName) {
        mEventName = eventName;
    }

    public int getEventId() {
        return mEventId;
    }

    protected void setEventId(int eventId) {
        mEventId = eventId;
    }

    abstract JSONObject toJSONObject() throws JSONException, MobileInsightException;

    abstract boolean isSendable();

    /**
     * Wraps the single item in a one-element list so it goes through the list overload. For
     * example, a parameter holding two items plus this one gives a parameter of three.
     */
    EventParam<List<MIEventItems>> add(EventParam<List<MIEventItems>> param, MIEventItems item) {
        List<MIEventItems> items = new ArrayList<>();
        items.add(item);
        return add(param, items);
    }

    /**
     * A new parameter holding the earlier items and then the given ones.
     */
    EventParam<List<MIEventItems>> add(EventParam<List<MIEventItems>> param, List<MIEventItems> items) {
        List<MIEventItems> all = new ArrayList<>();
        // A parameter whose value was never set starts from an empty list instead of failing on
        // null.
        if (param.getValue() != null) {
            all.addAll(param.getValue());
        }
        all.addAll(items);
        return new EventParam<>(param.getName(), all);
    }

    void setEventDataToJSONObject(JSONObject json, String key, String value) throws JSONException, MobileInsightException {
        if (EventDataValidator.isInvalidValue(key, value)) {
            throw new MobileInsightException("Invalid event data: " + key);
        }
        // The put happens only after validation passes, so an invalid value never reaches the
        // object.
        json.put(key, value);
    }

    void setEventDataToJSONObject(JSONObject json, String key, NewCustomerFlag flag) throws JSONException, MobileInsightException {
        if (EventDataValidator.isInvalidFlag(key, flag)) {
            throw new MobileInsightException("Invalid event data: " + key);
        }
        // The flag is written as its int, 1 or 0, not as a boolean.
        json.put(key, flag.getValue());
    }

    /**
     * An item list that was never set is left out.
     */
    void setEventDataToJSONObject(JSONObject json, String key, List<MIEventItems> items) throws JSONException, MobileInsightException {
        if (items == null) {
            return;
        }
        if (EventDataValidator.hasInvalidItems(key, items)) {
            throw new MobileInsightException("Invalid event data: " + key);
        }
        JSONArray array = new JSONArray();
        for (MIEventItems item : items) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("id", item.getId());
            // -1.0 and -1 are the unset markers of MIEventItems, so an unset price or quantity
            // leaves its key out. An item with only an id gives an object with just "id".
            if (item.getPrice() != -1.0) {
                itemJson.put("price", item.getPrice());
            }
            if (item.getQuantity() != -1) {
                itemJson.put("quantity", item.getQuantity());
            }
            array.put(itemJson);
        }
        json.put(key, array);
    }

    /**
     * A currency that was never set is left out.
     */
    void setEventDataToJSONObject(JSONObject json, MICurrency currency) throws JSONException, MobileInsightException {
        if (currency == null) {
            return;
        }
        if (EventDataValidator.isInvalidCurrency(currency)) {
            throw new MobileInsightException("Invalid event data: " + MICurrency.CURRENCY);
        }
        // A currency always becomes two keys, its name and whether it is soft.
        json.put(MICurrency.CURRENCY, currency.getName());
        json.put(MICurrency.IS_SOFT_CURRENCY, currency.isSoftCurrency());
    }
}
