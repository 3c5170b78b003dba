/*
 * Exposes one static IgryBilling instance to the Cocos2d-x game and passes billing events both to
 * an optional Java callback and to native code. init stores the activity and the caller's callback
 * and connects the billing object to the shared sCallback. sCallback forwards each event to the
 * caller, then passes purchase and consume events to native code. A failed purchase also shows a
 * blocking alert whose OK button tells native code, on the GL thread, that the dialog has closed.
 * init must run before the other static methods, which use sBilling directly.
 */
package jp.mivivia.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.mivivia.billing.util.Purchase;
import jp.mivivia.billing.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IgryBillingHelperForCocos2dx {

    /**
     * Weak, so the helper does not keep the activity alive; the dialog reads it again when
     * clicked.
     */
    static WeakReference<Cocos2dxActivity> sActivity = null;
    private static IgryBilling sBilling = null;
    /**
     * Optional Java listener; sCallback checks it for null before each forward, so native
     * notifications still happen without it.
     */
    private static IgryBilling.IgryBillingCallback sOriginalCallback = null;

    public static void init(final Cocos2dxActivity activity, final IgryBilling.Settings settings,
                            final IgryBilling.IgryBillingCallback callback) {

        sActivity = new WeakReference<>(activity);

        sOriginalCallback = callback;
        // The billing object reports to sCallback instead of the caller's callback, so purchase
        // and consume events also reach native code.
        sBilling = new IgryBilling(activity, settings, sCallback);
        sBilling.init();
    }

    /**
     * Only drops the references, without calling IgryBilling.dispose; until init runs again, the
     * other static methods would dereference a null sBilling.
     */
    public static void dispose() {
        sActivity = null;
        sBilling = null;
        sOriginalCallback = null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        sBilling.handleActivityResult(requestCode, resultCode, data);
    }

    public static void queryInventory() {
        sBilling.queryInventory();
    }

    public static void purchase(String sku, String payload) {
        sBilling.purchase(sku, payload);
    }

    /**
     * Static final, so this callback stays strongly reachable while IgryBilling holds it only
     * through a WeakReference.
     */
    private static final IgryBilling.IgryBillingCallback sCallback = new IgryBilling.IgryBillingCallback() {
        @Override
        public void onSetupFinished(boolean result) {
            if (sOriginalCallback != null) {
                sOriginalCallback.onSetupFinished(result);
            }
        }

        @Override
        public void onQueryInventoryFinished(boolean result, Map<String, Purchase> nonconsumablePurchases,
                                             Map<String, SkuDetails> skuDetails) {
            // Setup and inventory results go only to the Java callback; native code is not
            // notified of them.
            if (sOriginalCallback != null) {
                sOriginalCallback.onQueryInventoryFinished(result, nonconsumablePurchases, skuDetails);
            }
        }

        @Override
        public void onPurchaseSucceeded(String sku, Purchase purchase) {
            if (sOriginalCallback != null) {
                sOriginalCallback.onPurchaseSucceeded(sku, purchase);
            }
            // Native code gets the SKU from the Purchase, with result true and cancel false.
            callbackPurchase(purchase.getSku(), true, false);
        }

        @Override
        public void onPurchaseFailed(String sku, int response) {
            if (sOriginalCallback != null) {
                sOriginalCallback.onPurchaseFailed(sku, response);
            }
            // A failure sends result false and cancel false, while a cancel sends false and true,
            // so native code can tell them apart.
            callbackPurchase(sku, false, false);

            // The alert with a fixed failure message appears for failures only, not for cancels.
            showSimpleAlertDialog(sku, "購入処理に失敗しました。\n時間を置いてもう一度お試しください。", "OK");
        }

        @Override
        public void onPurchaseCanceled(String sku) {
            if (sOriginalCallback != null) {
                sOriginalCallback.onPurchaseCanceled(sku);
            }
            callbackPurchase(sku, false, true);
        }

        @Override
        public void onConsumeFinished(String sku, boolean result, Purchase purchase) {
            if (sOriginalCallback != null) {
                sOriginalCallback.onConsumeFinished(sku, result, purchase);
            }
            callbackConsume(sku, result);
        }
    };

    /**
     * Needs a live activity: sActivity.get() is passed straight to AlertDialog.Builder without a
     * null check.
     */
    private static void showSimpleAlertDialog(final String sku, final String message, final String buttonText) {
        Activity activity = sActivity.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Cocos2dxActivity cocosActivity = sActivity.get();
                if (cocosActivity == null) {
                    return;
                }

                // onClick runs on the UI thread, so the native callback is posted to the GL thread
                // instead of being called here.
                cocosActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackCloseDialog(sku);
                    }
                });
            }
        });
        // Not cancelable, so the back key cannot dismiss the dialog without going through the
        // button.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Implemented in native code; calling one without a matching native implementation throws
     * UnsatisfiedLinkError.
     */
    static native void callbackPurchase(String sku, boolean result, boolean cancel);
    static native void callbackConsume(String sku, boolean result);
    static native void callbackCloseDialog(String sku);
}
