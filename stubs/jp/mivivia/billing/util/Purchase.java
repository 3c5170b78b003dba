// Stand-in for the Play Store billing helper's purchase of one item.
package jp.mivivia.billing.util;

public class Purchase {
    private final String mSku;

    /**
     * Takes only a sku, unlike the billing helper's Purchase, which parses purchase JSON and a
     * signature.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
