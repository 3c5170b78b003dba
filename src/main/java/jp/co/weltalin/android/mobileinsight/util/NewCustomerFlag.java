package jp.co.weltalin.android.mobileinsight.util;

/**
 * 新規顧客フラグ: 1 for a new customer, 0 otherwise (also when never set).
 */
public class NewCustomerFlag {
    private final int mValue;

    public NewCustomerFlag() {
        // The default flag is not new, so getValue() gives 0.
        this(false);
    }

    public NewCustomerFlag(boolean isNewCustomer) {
        mValue = isNewCustomer ? 1 : 0;
    }

    public int getValue() {
        return mValue;
    }
}
