package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.NewCustomerFlag;
import jp.co.weltalin.android.mobileinsight.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewBasket defaultEvent.
 */
public class MIViewBasketEvent extends MIDefaultEvent {
    /**
     * デフォルトイベント定数.
     */
    private static final int DEFAULT_EVENT_ID = 5;

    /**
     * デフォルトイベント名.
     */
    private static final String DEFAULT_EVENT_NAME = "view_basket";

    /**
     * イベントデータ: NC.
     */
    private static final String NC = "nc";

    /**
     * イベントデータ: 通貨.
     */
    private static final String CURRENCY = "currency";

    /**
     * イベントデータ: In パス.
     */
    private static final String IN = "in";

    /**
     * イベントデータ: Out パス.
     */
    private static final String OUT = "out";

    /**
     * イベントデータ: 商品データ.
     */
    private static final String ITEMS = "items";

    /**
     * イベントデータ NCを格納するパラメータ.
     */
    private EventParam<NewCustomerFlag> mNc = new EventParam<>(NC, new NewCustomerFlag());

    /**
     * イベントデータ Currencyを格納するパラメータ.
     */
    private EventParam<MICurrency> mCurrency = new EventParam<>(CURRENCY, null);

    /**
     * イベントデータ Inを格納するパラメータ.
     */
    private EventParam<String> mIn = new EventParam<>(IN, Strings.EMPTY);

    /**
     * イベントデータ Outを格納するパラメータ.
     */
    private EventParam<String> mOut = new EventParam<>(OUT, Strings.EMPTY);

    /**
     * イベントデータ 商品アイテムのリストを格納するパラメータ.
     */
    private EventParam<List<MIEventItems>> mItems = new EventParam<>(ITEMS, null);

    /**
     * コンストラクタ.
     * <ul>
     * <li>イベント名と、デフォルトイベント定数をメンバに格納します。</li>
     * </ul>
     */
    public MIViewBasketEvent() {
        // The name and id identify this event as view_basket with id 5; other default events use
        // other ids, so both must change together.
        this.setEventName(DEFAULT_EVENT_NAME);
        this.setEventId(DEFAULT_EVENT_ID);
    }

    /**
     * ニューカスタマ設定メソッド.
     * 
     * @param nc boolean 新規顧客フラグ
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent setNewCustomer(boolean nc) {
        // Each call replaces the flag with a new one; before any call the field holds a
        // default-constructed flag.
        this.mNc.setValue(new NewCustomerFlag(nc));
        return this;
    }

    /**
     * 通貨設定メソッド.
     * 
     * @param currency MICurrency 通貨パラメータ
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent setCurrency(MICurrency currency) {
        // A null currency is stored as is; it is the initial value too.
        this.mCurrency.setValue(currency);
        return this;
    }

    /**
     * In設定メソッド.
     * 
     * @param in String In パス
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent setIn(String in) {
        this.mIn.setValue(in);
        return this;
    }

    /**
     * Out設定メソッド.
     * 
     * @param out String out パス
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent setOut(String out) {
        this.mOut.setValue(out);
        return this;
    }

    /**
     * アイテム追加メソッド.
     * 
     * @param items MIEventItems アイテムクラスのオブジェクト
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent addItem(MIEventItems items) {
        // The result of add replaces the parameter object, so the field must be reassigned rather
        // than relying on in-place mutation.
        this.mItems = this.add(this.mItems, items);
        return this;
    }

    /**
     * アイテム追加用メソッド(リスト).
     * 
     * @param itemList List&lt;MIEventItems&gt; アイテムクラスのリスト
     * @return MIViewBasketEvent イベントクラスインスタンス
     */
    public MIViewBasketEvent addItem(List<MIEventItems> itemList) {
        // Same reassignment rule as the single-item overload; the list starts as null until the
        // first add.
        this.mItems = this.add(this.mItems, itemList);
        return this;
    }

    /**
     * 外部出力設定メソッド.
     * 
     * @return JSONObject イベントデータJSON
     * @throws JSONException JSONパースエラー
     * @throws MobileInsightException 実行時例外
     */
    @Override
    JSONObject toJSONObject() throws JSONException, MobileInsightException {
        JSONObject json = new JSONObject();
        try {
            // Keys are written in, out, nc, currency, items order, and the first failing key stops
            // the rest.
            this.setEventDataToJSONObject(json, this.mIn.getName(), this.mIn.getValue());
            this.setEventDataToJSONObject(json, this.mOut.getName(), this.mOut.getValue());
            this.setEventDataToJSONObject(json, this.mNc.getName(), this.mNc.getValue());
            // Currency is passed without a key name, so its own type decides what it writes into
            // the JSON.
            this.setEventDataToJSONObject(json, this.mCurrency.getValue());
            this.setEventDataToJSONObject(json, this.mItems.getName(), this.mItems.getValue());
        } catch (JSONException e) {
            // Both failures are logged and rethrown, so the caller still sees the original
            // exception and gets no partial JSON.
            Logger.e("Failed to add ViewBasket event data because of parse error");
            throw e;
        } catch (MobileInsightException e) {
            Logger.w("Failed to add ViewBasket event data because of validation error");
            throw e;
        }
        return json;
    }

    /**
     * 送信フラグ取得メソッド.
     * 
     * @return boolean true 送信可, false 送信不可
     */
    @Override
    boolean isSendable() {
        // This event is always sendable, whatever its fields hold.
        return true;
    }
}
