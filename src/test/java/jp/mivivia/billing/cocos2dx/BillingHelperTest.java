/*
 * Tests BillingHelper, whose entry points are private static methods meant for native callers, by
 * invoking them reflectively through jni. The NativeBilling shadow records the helper's native
 * callbacks in the calls list. Each test fills IabHelper's static store. launch clears the list
 * and store, sets up an activity and inits with "coin" and "gem", recording "init true". close
 * destroys the activity after each test.
 */
package jp.mivivia.billing.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obmelin.breaker.AppActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jp.mivivia.billing.util.IabHelper;
import jp.mivivia.billing.util.Purchase;
import jp.mivivia.billing.util.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingHelperTest.NativeBilling.class)
public class BillingHelperTest {
    /**
     * Static so the shadow's static callbacks can append to it.
     */
    static final List<String> calls = new ArrayList<>();
    private ActivityController<AppActivity> controller;

    @Implements(BillingHelper.class)
    public static class NativeBilling {
        @Implementation
        protected static void callbackInit(boolean result) {
            calls.add("init " + result);
        }

        @Implementation
        protected static void callbackInvalidIds(String[] invalidIds) {
            calls.add("invalid " + Arrays.toString(invalidIds));
        }

        @Implementation
        protected static void callbackRequestConsumableItems(boolean result, BillingHelper.ConsumableItemInfo[] items) {
            StringBuilder text = new StringBuilder("items " + result);
            // A null items array is walked as an empty one and marked with a trailing "null" in
            // the recorded text.
            for (BillingHelper.ConsumableItemInfo item : items == null ? new BillingHelper.ConsumableItemInfo[0] : items) {
                text.append(" ").append(item.itemId).append("/").append(item.title).append("/")
                        .append(item.description).append("/").append(item.price);
            }
            calls.add(items == null ? text + " null" : text.toString());
        }

        @Implementation
        protected static void callbackConsumedItem(boolean result, String itemId) {
            calls.add("consumed " + result + " " + itemId);
        }

        @Implementation
        protected static void callbackPurchaseFinished(int resultCode, String itemId) {
            calls.add("purchase " + resultCode + " " + itemId);
        }
    }

    /** Calls a private static method the way JNI does. */
    private static void jni(String name, Object... args) throws Exception {
        // Picks the first declared method with the same name and argument count; parameter types
        // are not compared.
        for (Method method : BillingHelper.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Before
    public void launch() throws Exception {
        calls.clear();
        IabHelper.clearStore();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The cast passes the array as one argument instead of spreading it into the varargs.
        jni("init", (Object) new String[] {"coin", "gem"});
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void initRequestPurchaseAndConsume() throws Exception {
        // Re-init with coin only, so after the request gem is reported invalid and only coin is
        // listed.
        jni("init", (Object) new String[] {"coin"});
        IabHelper.addSkuDetails(new SkuDetails("coin", "Coins", "A bag of coins", "$1"));
        jni("requestConsumableItems");
        // Result codes in order: gem gives 2, coin with no response set gives 3, response 6 gives
        // 4, and response 0 gives 0 followed by a consume of coin.
        jni("purchase", "gem", "payload");
        jni("purchase", "coin", "payload");
        IabHelper.setNextPurchaseResponse(6);
        jni("purchase", "coin", "payload");
        IabHelper.setNextPurchaseResponse(0);
        jni("purchase", "coin", "payload");
        assertEquals(Arrays.asList("init true", "init true", "invalid [gem]", "items true coin/Coins/A bag of coins/$1",
                "purchase 2 gem", "purchase 3 coin", "purchase 4 coin", "purchase 0 coin", "consumed true coin"), calls);
    }

    @Test
    public void noItemsOnSaleReportsFalseWithNoList() throws Exception {
        jni("requestConsumableItems");
        // The expected text is built from a HashSet of the same ids so its order follows HashSet
        // iteration order.
        String invalid = new HashSet<>(Arrays.asList("coin", "gem")).toString();
        // No sku details are stored, so the request reports false with a null item list.
        assertEquals(Arrays.asList("init true", "invalid " + invalid, "items false null"), calls);
    }

    @Test
    public void restoreConsumesOwnedItemsSilentlyAndUnbindReleases() throws Exception {
        IabHelper.addSkuDetails(new SkuDetails("gem", "Gems", "Gems", "$2"));
        IabHelper.addOwnedPurchase(new Purchase("gem"));
        // The owned gem is consumed without any purchase callback.
        jni("restore");
        assertEquals(Arrays.asList("init true", "consumed true gem"), calls);
        // unbind sets the static helper and the consumable id fields to null.
        BillingHelper.unbind();
        assertNull(BillingHelper.sIabHelper);
        assertNull(BillingHelper.sConsumableItemIds);
    }
}
