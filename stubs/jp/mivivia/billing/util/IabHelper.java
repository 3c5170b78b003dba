// Stand-in for the Play Store billing service's helper: the store is not reachable here. It sells
// nothing on its own: a purchase answers "user cancelled" (unpaid) unless a test's own call set the
// next outcome, and a query answers only what a test put in the store.
package jp.mivivia.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final Map<String, SkuDetails> sStoreSkuDetails = new HashMap<>();
    private static final Map<String, Purchase> sOwnedPurchases = new HashMap<>();
    private static int sNextPurchaseResponse = IABHELPER_USER_CANCELLED;

    /** Kept as given; nothing is verified with it here. */
    private final String mSignatureBase64;
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    /** For tests: puts an item on sale. */
    public static void addSkuDetails(SkuDetails details) {
        sStoreSkuDetails.put(details.getSku(), details);
    }

    /** For tests: marks an item as owned. */
    public static void addOwnedPurchase(Purchase purchase) {
        sOwnedPurchases.put(purchase.getSku(), purchase);
    }

    /** For tests: the outcome of the next purchase flow, 0 for a paid success or a failure response. */
    public static void setNextPurchaseResponse(int response) {
        sNextPurchaseResponse = response;
    }

    /** For tests: empties the store. */
    public static void clearStore() {
        sStoreSkuDetails.clear();
        sOwnedPurchases.clear();
        sNextPurchaseResponse = IABHELPER_USER_CANCELLED;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Succeeds at once; the billing helper binds to the Play Store service and answers later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /** Details of the listed skus that are on sale (of the owned ones without a list), and every owned purchase. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        // No check that setup finished, and the listener runs at once, unlike the billing helper.
        checkNotDisposed();
        Map<String, SkuDetails> details = new HashMap<>();
        if (querySkuDetails) {
            for (String sku : moreSkus != null ? moreSkus : sOwnedPurchases.keySet()) {
                if (sStoreSkuDetails.containsKey(sku)) {
                    details.put(sku, sStoreSkuDetails.get(sku));
                }
            }
        }
        Inventory inventory = new Inventory(details, new HashMap<>(sOwnedPurchases));
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        int response = sNextPurchaseResponse;
        sNextPurchaseResponse = IABHELPER_USER_CANCELLED;
        // Answers at once, unlike the billing helper, which answers a started flow through
        // handleActivityResult.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
            return;
        }
        Purchase purchase = new Purchase(sku);
        sOwnedPurchases.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
    }

    /** Nothing waits for an activity result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        sOwnedPurchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }
}
