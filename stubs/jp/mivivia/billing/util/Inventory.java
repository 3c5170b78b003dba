// Stand-in for the Play Store billing helper's inventory: the details and purchases a query found.
package jp.mivivia.billing.util;

import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap;
    private final Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, SkuDetails> skuMap, Map<String, Purchase> purchaseMap) {
        mSkuMap = skuMap;
        mPurchaseMap = purchaseMap;
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
