/*
 * Builds an alert that points the user to an update, with buttons chosen from the LeadingInfo
 * fields.
 */
package jp.mivivia.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obmelin.breaker.R;

import jp.mivivia.common.util.IntentUtils;
import jp.mivivia.promotion.api.data.LeadingInfo;

class LeadingDialog extends AlertDialog {

	protected LeadingDialog(final Activity activity, final LeadingInfo leadingInfo) {
		super(activity);
		this.setCancelable(false);
		this.setTitle(leadingInfo.title);
		this.setMessage(leadingInfo.message);

		// The forced form applies only when version is empty and force is true: OK opens
		// leadingInfo.url and Cancel finishes the activity. Any other mix, e.g. a non-empty
		// version with force true, gets the three-button form below.
		if (TextUtils.isEmpty(leadingInfo.version) && leadingInfo.force) {
			this.setButton(BUTTON_POSITIVE, activity.getString(R.string.igry_update_ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = IntentUtils.createViewActionIntent(leadingInfo.url);
					activity.startActivity(intent);
				}
			});
			this.setButton(BUTTON_NEGATIVE, activity.getString(R.string.igry_update_cancel), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
		} else {
			// Opens this app's own store page, not leadingInfo.url.
			this.setButton(BUTTON_POSITIVE, activity.getString(R.string.igry_update_ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = IntentUtils.createPlayStoreIntent(LeadingDialog.this.getContext().getPackageName());
					activity.startActivity(intent);
				}
			});
			this.setButton(BUTTON_NEUTRAL, activity.getString(R.string.igry_update_no_thanks), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves the refusal in PromotionSettings; nothing here reads it.
					new PromotionSettings(activity).setClickedUpdateDialogNoThanks(true);
				}
			});
			// An empty listener still shows the button, and AlertDialog closes itself on the
			// click.
			this.setButton(BUTTON_NEGATIVE, activity.getString(R.string.igry_update_cancel), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 単純に閉じる
				}
			});
		}
	}
}
