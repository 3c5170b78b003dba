/*
 * Writes the user's choices to the private igry_promotion preferences file: the id of the last
 * promotion, and the no-thanks choice of two other dialogs.
 */
package jp.mivivia.promotion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user chose in the promotion dialogs, kept in SharedPreferences.
 */
class PromotionSettings {
	/**
	 * Any code that reads these choices must use this file name and these keys.
	 */
	static final String PREFERENCES_NAME = "igry_promotion";
	static final String KEY_LAST_PROMOTION_ID = "last_promotion_id";
	static final String KEY_REVIEW_NO_THANKS = "clicked_review_dialog_no_thanks";
	static final String KEY_UPDATE_NO_THANKS = "clicked_update_dialog_no_thanks";

	private final SharedPreferences mPreferences;

	PromotionSettings(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	void setLastPromotionId(int id) {
		// apply() updates memory at once and writes the file in the background, so it doesn't
		// block and reports no failure.
		mPreferences.edit().putInt(KEY_LAST_PROMOTION_ID, id).apply();
	}

	void setClickedReviewDialogNoThanks(boolean clicked) {
		mPreferences.edit().putBoolean(KEY_REVIEW_NO_THANKS, clicked).apply();
	}

	void setClickedUpdateDialogNoThanks(boolean clicked) {
		mPreferences.edit().putBoolean(KEY_UPDATE_NO_THANKS, clicked).apply();
	}
}
