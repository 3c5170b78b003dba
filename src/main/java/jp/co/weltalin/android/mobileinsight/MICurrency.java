/*
 * Describes a currency as a code string plus a hard or soft flag. The constructor is private, so
 * instances come only from the eight predefined hard constants or the hard and soft factories, and
 * with no setters an instance never changes after construction.
 */
package jp.co.weltalin.android.mobileinsight;

import jp.co.weltalin.android.mobileinsight.util.Strings;

public class MICurrency {

    public final static String IS_SOFT_CURRENCY = "is_soft_currency";
    public final static String CURRENCY = "currency";

    public final static MICurrency CNY = new MICurrency("CNY", true);
    public final static MICurrency EUR = new MICurrency("EUR", true);
    public final static MICurrency GBP = new MICurrency("GBP", true);
    public final static MICurrency IDR = new MICurrency("IDR", true);
    public final static MICurrency JPY = new MICurrency("JPY", true);
    public final static MICurrency KRW = new MICurrency("KRW", true);
    public final static MICurrency SGD = new MICurrency("SGD", true);
    public final static MICurrency USD = new MICurrency("USD", true);

    /**
     * The code is stored without validation, so hard("USD") creates a new object with the same
     * content as USD but not the same reference.
     */
    public static MICurrency hard(String currencyCode) {
        return new MICurrency(currencyCode, true);
    }

    public static MICurrency soft(String currencyCode) {
        return new MICurrency(currencyCode, false);
    }

    /**
     * These defaults are always overwritten by the constructor.
     */
    private String mCurrencyName = Strings.EMPTY;
    private boolean mIsHardCurrency = true;

    private MICurrency(String currencyCode, boolean isHard) {
        mCurrencyName = currencyCode;
        mIsHardCurrency = isHard;
    }

    public String getName() {
        return mCurrencyName;
    }

    public boolean isHardCurrency() {
        return mIsHardCurrency;
    }

    public boolean isSoftCurrency() {
        return !mIsHardCurrency;
    }


}
