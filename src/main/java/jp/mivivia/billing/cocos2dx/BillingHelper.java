/*
 * Bridges in-app billing for a cocos2d-x game. bind stores the activity and public key, then init,
 * requestConsumableItems, purchase and restore drive a shared IabHelper whose asynchronous
 * listeners report back to native code through the callback methods. All state lives in static
 * fields, so the order matters: init must finish, then an inventory query must run, because
 * purchase only accepts ids that query put into sValidateConsumableItemIds. Purchased and
 * already-owned items are consumed at once, and most results are posted to the GL thread before
 * native code sees them.
 */
package jp.mivivia.billing.cocos2dx;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.mivivia.billing.util.IabHelper;
import jp.mivivia.billing.util.IabHelper.OnConsumeFinishedListener;
import jp.mivivia.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import jp.mivivia.billing.util.IabHelper.OnIabSetupFinishedListener;
import jp.mivivia.billing.util.IabHelper.QueryInventoryFinishedListener;
import jp.mivivia.billing.util.IabResult;
import jp.mivivia.billing.util.Inventory;
import jp.mivivia.billing.util.Purchase;
import jp.mivivia.billing.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BillingHelper {
	/**
	 * Set from the setup result and cleared by release; isEnable reports it, and init runs setup
	 * again while it is false.
	 */
	static boolean sIsInitialized = false;
	/**
	 * Item ids given to init; the inventory query asks for these and consumes any owned purchase
	 * among them.
	 */
	static Set<String> sConsumableItemIds;
	/**
	 * Ids the store returned details for; purchase rejects any other id with ITEM_NOT_FOUND.
	 * Entries are only added until init or release replaces the set.
	 */
	static Set<String> sValidateConsumableItemIds;
	/**
	 * Held weakly so the helper does not keep a finished activity alive; the setup, inventory and
	 * consume listeners drop their result when get() returns null.
	 */
	static WeakReference<Cocos2dxActivity> sActivity;
	static IabHelper sIabHelper;
	private static String sBase64EncodedPublicKey;
	/**
	 * Kept because a failed or cancelled purchase gives no Purchase to read the sku from; cleared
	 * after each purchase result.
	 */
	private static String sLastPurchaseItemId = null;
	/**
	 * True while a restore runs; the inventory listener reads and clears it, so a restore consumes
	 * owned items without reporting the item list.
	 */
	static boolean sIsRestoring = false;

	/**
	 * The result for this request code reaches IabHelper through handleActivityResult.
	 */
	private static final int REQ_CODE_PURCHASE = 10001;

	/** 購入成功 */
	private static final int SUCCESS = 0;
	/** 無効な状態での購入 */
	private static final int INVALID_STATUS = 1;
	/** 存在しないアイテムＩＤ */
	private static final int ITEM_NOT_FOUND = 2;
	/** ユーザのキャンセル */
	private static final int USER_CANCEL = 3;
	/** 購入失敗(キャンセルを除く) */
	private static final int PURCHASE_FAILURE = 4;
	/** 消費失敗 */
	private static final int CONSUME_FAILURE = 5;
	/** 復元中に失敗 */
	private static final int RESTORE_FAILURE = 6;
	/** 不明なエラー */
	private static final int UNKNOWN = 7;

	private BillingHelper() {
		// cannot instatiate this methods class
	}

	/**
	 * Must run before init, which reads both the activity reference and the key.
	 */
	public static void bind(Cocos2dxActivity activity, String base64EncodedPublicKey) {
		sActivity = new WeakReference<Cocos2dxActivity>(activity);
		sBase64EncodedPublicKey = base64EncodedPublicKey;
	}

	/**
	 * Clears the activity, then disposes the helper and resets item state through release, so init
	 * must run again after a later bind.
	 */
	public static void unbind() {
		sActivity = null;
		BillingHelper.release();
	}

	/**
	 * Returns false while no helper exists so the activity handles the result itself; otherwise
	 * IabHelper decides.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, final Intent data) {
		if (sIabHelper == null) {
			return false;
		} else {
			return sIabHelper.handleActivityResult(requestCode, resultCode, data);
		}
    }

	/**
	 * Item details for callbackRequestConsumableItems, copied straight from the store's
	 * SkuDetails.
	 */
	static class ConsumableItemInfo {
		public final String itemId;
		public final String title;
		public final String description;
		public final String price;

		ConsumableItemInfo(String itemId, String title, String description, String price) {
			this.itemId = itemId;
			this.title = title;
			this.description = description;
			this.price = price;
		}
	}

	private static QueryInventoryFinishedListener sGotInventoryFinishedListener = new QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            boolean ret = false;
			ConsumableItemInfo[] items = null;
			List<String> invalidIds = new ArrayList<String>();
			if (result.isSuccess()) {
				List<ConsumableItemInfo> tmpItems = new ArrayList<ConsumableItemInfo>();
				// Ids without SkuDetails go to invalidIds. E.g. configured {a, b} where the store
				// knows only a: items=[a], invalidIds=[b], ret=true.
				for (String sku : sConsumableItemIds) {
					SkuDetails details = inv.getSkuDetails(sku);
					if (details == null) {
						invalidIds.add(sku);
						continue;
					}
					tmpItems.add(new ConsumableItemInfo(
							details.getSku(), details.getTitle(), details.getDescription(), details.getPrice()));
					sValidateConsumableItemIds.add(sku);
				}
				// ret stays false and items null when no id had details, even if the query itself
				// succeeded.
				if (!tmpItems.isEmpty()) {
                    ret = true;
					items = tmpItems.toArray(new ConsumableItemInfo[tmpItems.size()]);
				}
				// 消費処理
				for (String sku : sConsumableItemIds) {
					// Any purchase still owned for a configured id is consumed here, which is how
					// restore finishes earlier purchases; each outcome reaches
					// callbackConsumedItem.
					Purchase purchase = inv.getPurchase(sku);
					if (purchase != null) {
						sIabHelper.consumeAsync(purchase, sConsumeFinishedListener);
					}
				}
			}
			// The flag is read and cleared even when the query failed, so a failed restore does
			// not silence the next normal query.
			boolean isRestoring = sIsRestoring;
			sIsRestoring = false;

			if (!isRestoring) {
                String[] tmpInvalidIdsArray = null;
                if (!invalidIds.isEmpty()) {
					tmpInvalidIdsArray = invalidIds.toArray(new String[invalidIds.size()]);
				}

                final boolean nativeResult = ret;
				final ConsumableItemInfo[] nativeItems = items;
				final String[] invalidIdsArray = tmpInvalidIdsArray;
				Cocos2dxActivity activity = sActivity.get();
				if (activity != null) {
					activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Invalid ids are sent before the item list, so native code receives
							// them first.
							if (invalidIdsArray != null) {
								callbackInvalidIds(invalidIdsArray);
							}
							callbackRequestConsumableItems(nativeResult, nativeItems);
						}
					});
				}
			}
		}
	};

	/**
	 * Success reports the purchased sku and then consumes it; failure reports cancel or failure
	 * with sLastPurchaseItemId.
	 */
	private static OnIabPurchaseFinishedListener sPurchaseFinishedLilstener = new OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isSuccess()) {
				callPurchaseFinishied(SUCCESS, purchase.getSku());
				// 消費処理
				sIabHelper.consumeAsync(purchase, sConsumeFinishedListener);
			} else {
				// -1005: ユーザによるキャンセル
				if (result.getResponse() == -1005) {
					callPurchaseFinishied(USER_CANCEL, sLastPurchaseItemId);
				} else {
					callPurchaseFinishied(PURCHASE_FAILURE, sLastPurchaseItemId);
				}
			}
			// Cleared in every case, so a later failure cannot report an old id.
			sLastPurchaseItemId = null;
		}
	};

	/**
	 * A null result counts as failure, and a null purchase is reported with an empty id.
	 */
	static OnConsumeFinishedListener sConsumeFinishedListener = new OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(final Purchase purchase, final IabResult result) {
			Cocos2dxActivity activity = sActivity.get();
			if (activity != null) {
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						boolean ret = false;
						if (result != null) {
							ret = result.isSuccess();
						}
						callbackConsumedItem(ret, purchase != null ? purchase.getSku() : "");
					}
				});
			}
		}
	};

	//-----------------------------------------------------------------------------------------------------------------
	// for JNI
	//-----------------------------------------------------------------------------------------------------------------

	private static boolean isEnable() {
		return sIsInitialized;
	}

	/**
	 * No activity gives callbackInit(false) at once; no helper or a failed earlier setup builds a
	 * new helper, starts setup and resets both id sets; otherwise callbackInit(true) runs directly
	 * on the calling thread.
	 */
	private static void init(String[] itemIds) {
		Cocos2dxActivity activity = sActivity.get();
		if (activity == null) {
			callbackInit(false);
        } else if (sIabHelper == null || !sIsInitialized) {
			sIabHelper = new IabHelper(activity, sBase64EncodedPublicKey);
			sIabHelper.startSetup(new OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(final IabResult result) {
					// Stored before posting, so isEnable already matches the result when native
					// code receives callbackInit.
					sIsInitialized = result.isSuccess();
					Cocos2dxActivity activity = sActivity.get();
					if (activity != null) {
						activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackInit(result.isSuccess());
                            }
						});
					}
				}
			});
			// Rebuilt on each setup, so ids from an earlier init are dropped and duplicates
			// collapse.
			sConsumableItemIds = new HashSet<String>();
			for (String itemId : itemIds) {
				sConsumableItemIds.add(itemId);
			}
			sValidateConsumableItemIds = new HashSet<String>();
		} else {
			callbackInit(true);
		}
	}

	/**
	 * Resets every field init checks, so the next init takes the setup branch.
	 */
	private static void release() {
		if (sIabHelper != null) {
			sIabHelper.dispose();
			sIabHelper = null;
		}
		sConsumableItemIds = null;
		sValidateConsumableItemIds = null;
		sIsInitialized = false;
		sLastPurchaseItemId = null;
	}

	/**
	 * The query starts on the UI thread. An empty id set queries inventory without item details;
	 * otherwise details for the configured ids are requested. With no activity, failure is
	 * reported at once unless restoring.
	 */
	private static void requestConsumableItems() {
		Cocos2dxActivity activity = sActivity.get();
		if (activity == null) {
			if (!sIsRestoring) {
            	callbackRequestConsumableItems(false, null);
			}
		} else {
			activity.runOnUiThread(new Runnable() {
                @Override
				public void run() {
					List<String> skus = new ArrayList<String>();
					skus.addAll(sConsumableItemIds);
					if (skus.isEmpty()) {
	                	sIabHelper.queryInventoryAsync(sGotInventoryFinishedListener);
					} else {
	                	sIabHelper.queryInventoryAsync(true, skus, sGotInventoryFinishedListener);
					}
				}
			});
		}
	}

	/**
	 * An id not confirmed by an earlier inventory query fails at once with ITEM_NOT_FOUND;
	 * otherwise the flow starts and sPurchaseFinishedLilstener receives the outcome.
	 */
	@SuppressWarnings("unused")
	private static void purchase(String itemId, String payload) {
		if (!sValidateConsumableItemIds.contains(itemId)) {
			callPurchaseFinishied(ITEM_NOT_FOUND, itemId);
		} else {
			sLastPurchaseItemId = itemId;
			Activity activity = sActivity.get();
			sIabHelper.launchPurchaseFlow(activity, itemId, REQ_CODE_PURCHASE, sPurchaseFinishedLilstener, payload);
		}
	}

	/**
	 * Every purchase result passes through here, so native code receives it on the GL thread.
	 */
	private static void callPurchaseFinishied(final int resultCode, final String itemId) {
		Cocos2dxActivity activity = sActivity.get();
		activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callbackPurchaseFinished(resultCode, itemId);
            }
		});
	}

	/**
	 * The flag is set before the query, so the inventory listener consumes owned items but skips
	 * the item list callback.
	 */
	private static void restore() {
		sIsRestoring = true;
		requestConsumableItems();
	}

	//-----------------------------------------------------------------------------------------------------------------
	// for C++
	//-----------------------------------------------------------------------------------------------------------------

	static native void callbackInit(boolean result);
	/**
	 * These are implemented in native code. The listeners call them on the GL thread; callbackInit
	 * in init's no-activity and already-initialized cases, and callbackRequestConsumableItems with
	 * no activity, are called directly.
	 */
	static native void callbackInvalidIds(String[] invalidIds);
	static native void callbackRequestConsumableItems(boolean result, ConsumableItemInfo[] items);
	static native void callbackConsumedItem(boolean result, String itemId);
	private static native void callbackPurchaseFinished(int resultCode, String itemId);
}
