/*
 * Shows a full-screen promotion with an image and a confirm button. Tapping either opens the
 * promotion url and then closes; the close button only closes. Both paths go through close, which
 * saves the promotion id and deletes the cached image before dismissing.
 */
package jp.mivivia.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obmelin.breaker.R;

import jp.mivivia.common.util.IntentUtils;
import jp.mivivia.promotion.api.data.PromotionInfo;

class PromotionDialog extends Dialog {

	PromotionDialog(final Activity activity, final PromotionInfo promotionInfo) {
		super(activity);

		Window window = this.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.igry_promotion_dialog);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // ダイアログ枠を非表示に
		this.setCancelable(false);

		// One listener is shared by the confirm button and the image, so both open the url first
		// and then close.
		View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionDialog.this.showWeb(promotionInfo.url);
				PromotionDialog.this.close(promotionInfo);
			}
		};

		// 確認ボタンの設定
		Button button = this.findViewById(R.id.confirm);
		button.setText(promotionInfo.label);
		button.setOnClickListener(positiveButtonClickListener);

		// 画像の設定
		PromotionImageDownloader downloader = new PromotionImageDownloader(promotionInfo.imageUrl, this.getContext().getCacheDir());
		// If load returns null, setImageBitmap leaves the view with no image.
		Bitmap bitmap = downloader.load();
		ImageView image = this.findViewById(R.id.promotion_image);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(positiveButtonClickListener);

		// クローズボタンの設定
		View closeButton = this.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionDialog.this.close(promotionInfo);
			}
		});
	}

	private void showWeb(String url) {
		Intent intent = IntentUtils.createViewActionIntent(url);
		this.getContext().startActivity(intent);
	}

	/**
	 * The id is saved first. The downloader is built with the same url and cache directory as in
	 * the constructor, so deleteCache targets the image that load used.
	 */
	private void close(PromotionInfo info) {
		// ID の保存
		PromotionSettings settings = new PromotionSettings(this.getContext());
		settings.setLastPromotionId(info.id);

		// キャッシュ削除
		PromotionImageDownloader downloader = new PromotionImageDownloader(info.imageUrl, this.getContext().getCacheDir());
		downloader.deleteCache();

		// Dismissal comes last, after the id is stored and the cache is deleted.
		this.dismiss();
	}
}
