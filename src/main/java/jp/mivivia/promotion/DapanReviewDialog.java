/*
 * Shows a full-screen review request with a custom layout, an optional asset font for the message,
 * and three buttons that each dismiss the dialog.
 */
package jp.mivivia.promotion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmelin.breaker.R;

import jp.mivivia.common.util.IntentUtils;
import jp.mivivia.promotion.api.data.ReviewInfo;

class DapanReviewDialog extends Dialog {

	public DapanReviewDialog(Context context, final ReviewInfo reviewInfo, String fontAssetPath) {
		super(context);

		// requestFeature must come before setContentView; Android throws if a feature is requested
		// after content is set.
		Window window = this.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.igry_dapan_review_dialog);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // ダイアログ枠を非表示に
		// Back presses and outside taps do nothing, so the user has to pick a button.
		this.setCancelable(false);

		TextView messageView = this.findViewById(R.id.review_message);
		messageView.setText(reviewInfo.message);

		// A null or empty path keeps the layout's typeface; a path missing from assets makes
		// createFromAsset throw.
		if (!TextUtils.isEmpty(fontAssetPath)) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
			messageView.setTypeface(typeface);
		}

		// Playストアへのリンクを開く
		this.findViewById(R.id.review_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses this app's own package name, so the store page shown is this app's.
				Intent intent = IntentUtils.createPlayStoreIntent(DapanReviewDialog.this.getContext().getPackageName());
				DapanReviewDialog.this.getContext().startActivity(intent);
				DapanReviewDialog.this.dismiss();
			}
		});

		// もう好きにしろ
		this.findViewById(R.id.review_no_thanks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the refusal before dismissing; this dialog never reads the flag back.
				new PromotionSettings(DapanReviewDialog.this.getContext()).setClickedReviewDialogNoThanks(true);
				DapanReviewDialog.this.dismiss();
			}
		});

		// 後で
		this.findViewById(R.id.review_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses with settings left unchanged.
				DapanReviewDialog.this.dismiss();
			}
		});
	}
}
