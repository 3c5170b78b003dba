/*
 * Entry points for the promotion dialogs. Each static method builds a new dialog over the given
 * activity from its info object and shows it at once, so every call shows one more dialog.
 */
package jp.mivivia.promotion;

import android.app.Activity;

import jp.mivivia.promotion.api.data.LeadingInfo;
import jp.mivivia.promotion.api.data.PromotionInfo;
import jp.mivivia.promotion.api.data.ReviewInfo;

/**
 * How the game shows each promotion dialog.
 */
public class PromotionDialogs {

	/**
	 * No instances are made; only the static methods are used.
	 */
	private PromotionDialogs() {
	}

	public static void showPromotionDialog(Activity activity, PromotionInfo promotionInfo) {
		new PromotionDialog(activity, promotionInfo).show();
	}

	public static void showReviewDialog(Activity activity, ReviewInfo reviewInfo) {
		new ReviewDialog(activity, reviewInfo).show();
	}

	/** A null or empty fontAssetPath keeps the layout's typeface. */
	public static void showDapanReviewDialog(Activity activity, ReviewInfo reviewInfo, String fontAssetPath) {
		// The font path is passed to the dialog exactly as given.
		new DapanReviewDialog(activity, reviewInfo, fontAssetPath).show();
	}

	public static void showLeadingDialog(Activity activity, LeadingInfo leadingInfo) {
		new LeadingDialog(activity, leadingInfo).show();
	}
}
