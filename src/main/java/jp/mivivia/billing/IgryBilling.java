/*
 * Wraps IabHelper to run in-app billing for a fixed set of consumable and non-consumable SKUs,
 * reporting each step to an IgryBillingCallback. init must run first, because the other methods
 * use the helper it creates. Activity results must be passed to handleActivityResult. Inventory
 * queries and successful purchases start consumption of any owned consumable, and each consume
 * result comes back through onConsumeFinished. The activity and callback are held weakly, and
 * every listener drops its result once the callback has been collected.
 */
package jp.mivivia.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.mivivia.billing.util.IabHelper;
import jp.mivivia.billing.util.IabResult;
import jp.mivivia.billing.util.Inventory;
import jp.mivivia.billing.util.Purchase;
import jp.mivivia.billing.util.SkuDetails;

public class IgryBilling {

    private final Settings mSettings;
    /**
     * Weak, so this object does not keep the activity alive; init and purchase read it at call
     * time and may get null.
     */
    private final WeakReference<Activity> mActivity;
    /**
     * Also weak, so the caller must keep its own strong reference or results may be lost.
     */
    private final WeakReference<IgryBillingCallback> mCallback;
    private IabHelper mIabHelper;
    private static final int REQ_CODE_PURCHASE = 10001;
    /**
     * Holds the SKU of the purchase in progress, because the failure and cancel branches report
     * this SKU instead of reading the Purchase.
     */
    private String mLastPurchaseSku = null;

    public IgryBilling(final Activity activity, final Settings settings, final IgryBillingCallback callback) {
        mActivity = new WeakReference<>(activity);
        mSettings = settings;

        mCallback = new WeakReference<>(callback);
    }

    public static interface IgryBillingCallback {
        void onSetupFinished(boolean isSuccess);
        void onQueryInventoryFinished(boolean isSuccess, Map<String, Purchase> nonconsumablePurchases,
                                      Map<String, SkuDetails> consumableSkuDetails);
        void onPurchaseSucceeded(String sku, Purchase purchase);
        void onPurchaseFailed(String sku, int response);
        void onPurchaseCanceled(String sku);
        void onConsumeFinished(String sku, boolean isSuccess, Purchase purchase);
    }

    /**
     * Configuration produced by Builder.build, which validates before constructing; the public
     * constructor itself does no checking.
     */
    public static class Settings {
        public final String base64EncodedPublicKey;
        public final Set<String> consumableSkus;
        public final Set<String> nonconsumableSkus;

        public Settings(final Builder builder) {
            base64EncodedPublicKey = builder.mBase64EncodedPublicKey;
            // unmodifiableSet wraps the builder's own set, so SKUs added to the builder after
            // build still show up here.
            consumableSkus = Collections.unmodifiableSet(builder.mConsumableSkus);
            nonconsumableSkus = Collections.unmodifiableSet(builder.mNonconsumableSkus);
        }

        public static class Builder {
            private String mBase64EncodedPublicKey;
            private final Set<String> mConsumableSkus = new HashSet<String>();
            private final Set<String> mNonconsumableSkus = new HashSet<String>();

            public Settings build() {
                check();
                return new Settings(this);
            }

            /**
             * Collects every problem before throwing, so a builder with no key and no SKUs fails
             * with "[Base64EncodedPublicKey, SKU] value is empty!".
             */
            private void check() {
                List<String> errorStrings = new ArrayList<String>();
                if (TextUtils.isEmpty(mBase64EncodedPublicKey)) {
                    errorStrings.add("Base64EncodedPublicKey");
                }

                // One SKU of either kind is enough to pass.
                if (mConsumableSkus.isEmpty() && mNonconsumableSkus.isEmpty()) {
                    errorStrings.add("SKU");
                }

                if (!errorStrings.isEmpty()) {
                    throw new IllegalStateException(errorStrings.toString() + " value is empty!");
                }
            }

            public Builder setBase64EncodedPublicKey(final String key) {
                mBase64EncodedPublicKey = key;
                return this;
            }
            public Builder addConsumableSku(final String sku) {
                // Sets ignore duplicates, so adding the same SKU twice keeps one entry.
                mConsumableSkus.add(sku);
                return this;
            }

            public Builder addNonConsumableSku(final String sku) {
                mNonconsumableSkus.add(sku);
                return this;
            }
        }
    }

    /**
     * The setup result arrives later through the listener and is forwarded as onSetupFinished only
     * while the callback is still reachable.
     */
    public void init() {
        mIabHelper = new IabHelper(mActivity.get(), mSettings.base64EncodedPublicKey);
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                IgryBillingCallback callback = mCallback.get();
                if (callback != null) {
                    callback.onSetupFinished(result.isSuccess());
                }
            }
        });
    }

    public void queryInventory() {
        List<String> skus = new ArrayList<>();
        skus.addAll(mSettings.consumableSkus);
        skus.addAll(mSettings.nonconsumableSkus);

        // With no configured SKUs the query is sent without a list; otherwise the combined
        // consumable and non-consumable SKUs are passed along.
        if (skus.isEmpty()) {
            mIabHelper.queryInventoryAsync(mGotInventoryFinishedListener);
        } else {
            mIabHelper.queryInventoryAsync(true, skus, mGotInventoryFinishedListener);
        }
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inv) {
            IgryBillingCallback callback = mCallback.get();
            // A failed query does not call the callback at all, not even with false.
            if (callback == null || result.isFailure()) {
                return;
            }

            // Starts consumption of every owned consumable; those results arrive later through
            // onConsumeFinished.
            for (String sku : mSettings.consumableSkus) {
                Purchase purchase = inv.getPurchase(sku);
                if (purchase != null) {
                    consume(purchase);
                }
            }

            // Purchases are reported only for non-consumables; the details map covers both kinds
            // of SKU.
            Map<String, Purchase> nonconsumablePurchases = makePurchases(inv);
            Map<String, SkuDetails> consumableSkuDetails = makeSkuDetails(inv);
            callback.onQueryInventoryFinished(result.isSuccess(), nonconsumablePurchases, consumableSkuDetails);
        }
    };

    /**
     * Keeps only the non-consumable SKUs that the inventory shows as owned; an SKU without a
     * purchase is left out, not mapped to null.
     */
    private Map<String, Purchase> makePurchases(final Inventory inventory) {
        Map<String, Purchase> purchases = new HashMap<>();
        final Set<String> skus = mSettings.nonconsumableSkus;
        for (String sku : skus) {
            Purchase purchase = inventory.getPurchase(sku);
            if (purchase != null) {
                purchases.put(sku, purchase);
            }
        }
        return purchases;
    }

    /**
     * An SKU with no details in the inventory is left out, so callers must expect missing keys.
     */
    private Map<String, SkuDetails> makeSkuDetails(final Inventory inventory) {
        Map<String, SkuDetails> skuDetails = new HashMap<>();

        for (String sku : mSettings.consumableSkus) {
            SkuDetails skuDetail= inventory.getSkuDetails(sku);
            if (skuDetail != null) {
                skuDetails.put(sku, skuDetail);
            }
        }

        for (String sku : mSettings.nonconsumableSkus) {
            SkuDetails skuDetail= inventory.getSkuDetails(sku);
            if (skuDetail != null) {
                skuDetails.put(sku, skuDetail);
            }
        }

        return skuDetails;
    }

    /**
     * Must be called from the activity's onActivityResult so IabHelper can complete the purchase
     * flow.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only one purchase is tracked. Starting another before the first reports overwrites
     * mLastPurchaseSku, and the failure and cancel callbacks then name the newer SKU. developer is
     * passed on to the purchase flow as its payload.
     */
    public void purchase(String sku, String developer) {
        mLastPurchaseSku = sku;

        Activity activity = mActivity.get();
        mIabHelper.launchPurchaseFlow(activity, sku, REQ_CODE_PURCHASE, mPurchaseFinishedLilstener, developer);
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedLilstener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            IgryBillingCallback callback = mCallback.get();
            if (callback == null) {
                return;
            }
            // On success the SKU comes from the returned Purchase; a consumable is reported first
            // and then consumed.
            if (result.isSuccess()) {
                callback.onPurchaseSucceeded(info.getSku(), info);
                if (mSettings.consumableSkus.contains(info.getSku())) {
                    consume(info);
                }
            } else {
              // A response of -1005 is reported as a cancel instead of a failure.
              if (result.getResponse() == -1005) {
                  callback.onPurchaseCanceled(mLastPurchaseSku);
              } else {
                  int response = result.getResponse();
                  callback.onPurchaseFailed(mLastPurchaseSku, response);
                  if (mSettings.consumableSkus.contains(mLastPurchaseSku)) {
                      // Item already owned: refresh the inventory so it gets consumed
                      if (response == 7) {
                          queryInventory();
                      }
                  }
              }
            }

            // Cleared once the result is reported. When the callback is gone the method returns
            // early and the SKU stays set until the next purchase overwrites it.
            mLastPurchaseSku = null;
        }
    };

    /**
     * Runs asynchronously; the outcome comes back through mConsumeFinishedListener.
     */
    private void consume(Purchase purchase) {
        mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            IgryBillingCallback callback = mCallback.get();
            if (callback != null) {
                // Failures are forwarded as well, with isSuccess false and the same Purchase.
                callback.onConsumeFinished(purchase.getSku(), result.isSuccess(), purchase);
            }
        }
    };

    /**
     * Afterwards mIabHelper is null, so the other methods throw NullPointerException until init
     * runs again.
     */
    public void dispose() {
        mIabHelper.dispose();
        mIabHelper = null;
    }
}
