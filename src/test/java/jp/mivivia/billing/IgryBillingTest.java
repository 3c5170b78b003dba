/*
 * Tests IgryBilling through its cocos2dx helper against IabHelper, whose static store the tests
 * fill with sku details, owned purchases and the response code for the next purchase. The
 * NativeIgry shadow turns the helper's native callbacks into entries in the shared calls list. The
 * IgryBillingCallback adds its own entries to the same list. Each test therefore checks one
 * ordered list in which Java callbacks and native calls interleave. launch clears the list and
 * store, sets up an activity and inits with consumable "coin" and non-consumable "noads", which
 * adds "setup true" first.
 */
package jp.mivivia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obmelin.breaker.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.mivivia.billing.util.IabHelper;
import jp.mivivia.billing.util.Purchase;
import jp.mivivia.billing.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IgryBillingTest.NativeIgry.class)
public class IgryBillingTest {
    /**
     * Static so the shadow's static methods and the callback instance write to one list.
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(IgryBillingHelperForCocos2dx.class)
    public static class NativeIgry {
        @Implementation
        protected static void callbackPurchase(String sku, boolean result, boolean cancel) {
            calls.add("native purchase " + sku + " " + result + " " + cancel);
        }

        @Implementation
        protected static void callbackConsume(String sku, boolean result) {
            calls.add("native consume " + sku + " " + result);
        }

        @Implementation
        protected static void callbackCloseDialog(String sku) {
            calls.add("native close " + sku);
        }
    }

    private final IgryBilling.IgryBillingCallback callback = new IgryBilling.IgryBillingCallback() {
        public void onSetupFinished(boolean isSuccess) {
            calls.add("setup " + isSuccess);
        }

        public void onQueryInventoryFinished(boolean isSuccess, Map<String, Purchase> owned, Map<String, SkuDetails> details) {
            // Copying into TreeMaps sorts the keys, so the recorded text does not depend on the
            // maps' iteration order.
            calls.add("inventory " + isSuccess + " " + new TreeMap<>(owned).keySet() + " " + new TreeMap<>(details).keySet());
        }

        public void onPurchaseSucceeded(String sku, Purchase purchase) {
            calls.add("succeeded " + sku);
        }

        public void onPurchaseFailed(String sku, int response) {
            calls.add("failed " + sku + " " + response);
        }

        public void onPurchaseCanceled(String sku) {
            calls.add("canceled " + sku);
        }

        public void onConsumeFinished(String sku, boolean isSuccess, Purchase purchase) {
            calls.add("consumed " + sku + " " + isSuccess);
        }
    };

    @Before
    public void launch() {
        calls.clear();
        IabHelper.clearStore();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        IgryBilling.Settings settings = new IgryBilling.Settings.Builder().setBase64EncodedPublicKey("test-key")
                .addConsumableSku("coin").addNonConsumableSku("noads").build();
        IgryBillingHelperForCocos2dx.init(activity, settings, callback);
    }

    @Test
    public void settingsWithoutKeyOrSkuNameBoth() {
        try {
            // A builder with neither a key nor a sku throws IllegalStateException, and the message
            // lists both missing values.
            new IgryBilling.Settings.Builder().build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("[Base64EncodedPublicKey, SKU] value is empty!", e.getMessage());
        }
    }

    @Test
    public void queryConsumesOwnedConsumablesAndReturnsOwnedNonConsumables() {
        IabHelper.addSkuDetails(new SkuDetails("coin", "Coins", "Coins", "$1"));
        IabHelper.addSkuDetails(new SkuDetails("noads", "No ads", "No ads", "$3"));
        // Both skus are owned: the query consumes coin as a consumable and reports only noads as
        // owned, while details still list both.
        IabHelper.addOwnedPurchase(new Purchase("coin"));
        IabHelper.addOwnedPurchase(new Purchase("noads"));
        IgryBillingHelperForCocos2dx.queryInventory();
        assertEquals(Arrays.asList("setup true", "consumed coin true", "native consume coin true",
                "inventory true [noads] [coin, noads]"), calls);
    }

    @Test
    public void purchaseOutcomesReachCallbackAndNativeCode() {
        // With no response set, this purchase ends canceled, and native gets result false and
        // cancel true.
        IgryBillingHelperForCocos2dx.purchase("coin", "dev");
        IabHelper.setNextPurchaseResponse(0);
        // Response 0 succeeds. The consumable coin is consumed right after success, while noads is
        // not.
        IgryBillingHelperForCocos2dx.purchase("coin", "dev");
        IabHelper.setNextPurchaseResponse(0);
        IgryBillingHelperForCocos2dx.purchase("noads", "dev");
        assertEquals(Arrays.asList("setup true", "canceled coin", "native purchase coin false true",
                "succeeded coin", "native purchase coin true false", "consumed coin true", "native consume coin true",
                "succeeded noads", "native purchase noads true false"), calls);
    }

    @Test
    public void failedPurchaseShowsDialogAndAlreadyOwnedConsumableIsConsumed() {
        // Response 6 fails and shows a dialog. Its positive button leads to the native close
        // callback for that sku.
        IabHelper.setNextPurchaseResponse(6);
        IgryBillingHelperForCocos2dx.purchase("noads", "dev");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Coin is already owned when response 7 fails. The helper then consumes it and queries the
        // inventory again, which now reports nothing owned and no details.
        IabHelper.addOwnedPurchase(new Purchase("coin"));
        IabHelper.setNextPurchaseResponse(7);
        IgryBillingHelperForCocos2dx.purchase("coin", "dev");
        assertEquals(Arrays.asList("setup true", "failed noads 6", "native purchase noads false false", "native close noads",
                "failed coin 7", "native purchase coin false false", "consumed coin true", "native consume coin true",
                "inventory true [] []"), calls);
    }
}
