/*
 * Holds one item of an event: an id, a price and a quantity. Each setter returns this so calls can
 * chain, as in new MIEventItems().setId("a").setPrice(1.5).setQuantity(2).
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import jp.co.weltalin.android.mobileinsight.util.Strings;

/**
 * 商品アイテムクラス. Unset values are Strings.NULL_VALUE, -1.0 and -1, and are left out of the event.
 */
public class MIEventItems {
    private String mId = Strings.NULL_VALUE;
    /**
     * A real price of -1.0, or a quantity of -1, can't be told from unset and is dropped from the
     * event.
     */
    private double mPrice = -1.0;
    private int mQuantity = -1;

    public String getId() {
        return mId;
    }

    public MIEventItems setId(String id) {
        mId = id;
        return this;
    }

    public double getPrice() {
        return mPrice;
    }

    public MIEventItems setPrice(double price) {
        mPrice = price;
        return this;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public MIEventItems setQuantity(int quantity) {
        mQuantity = quantity;
        return this;
    }
}
