/*
 * Shows a non-cancelable alert that asks for a review, with buttons to open the store page, refuse
 * for good, or postpone.
 */
package jp.mivivia.promotion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.breaker.R;

import jp.mivivia.common.util.IntentUtils;
import jp.mivivia.promotion.api.data.ReviewInfo;

class ReviewDialog extends AlertDialog {

	public ReviewDialog(Context context, ReviewInfo reviewInfo) {
		super(context);
		this.setCancelable(false);
		this.setTitle(context.getString(R.string.igry_review_dialog_title));
		this.setMessage(reviewInfo.message);

		// Playストアへのリンクを開く
		this.setButton(BUTTON_POSITIVE, context.getString(R.string.igry_review_ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses this app's own package name, so the store page shown is this app's.
				Intent intent = IntentUtils.createPlayStoreIntent(ReviewDialog.this.getContext().getPackageName());
				ReviewDialog.this.getContext().startActivity(intent);
			}
		});

		// もう好きにしろ
		this.setButton(BUTTON_NEUTRAL, context.getString(R.string.igry_review_no_thanks), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only sets the flag; AlertDialog closes itself after any button.
				new PromotionSettings(ReviewDialog.this.getContext()).setClickedReviewDialogNoThanks(true);
			}
		});

		// 後で
		this.setButton(BUTTON_NEGATIVE, context.getString(R.string.igry_review_later), new DialogInterface.OnClickListener() {
			// The click only closes the dialog; no settings change.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
}
