/*
 * Builds an AppActivity under Robolectric, writes a 320 by 200 PNG into its files directory, then
 * opens the promotion, review, dapan review and leading dialogs one after another through
 * PromotionDialogs. After each one it prints which dialog class Robolectric saw last and whether
 * that dialog is showing. Nothing is asserted; the output is only for reading.
 */
package jp.mivivia.promotion;

import android.app.Dialog;

import com.obmelin.breaker.AppActivity;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import jp.mivivia.promotion.api.data.LeadingInfo;
import jp.mivivia.promotion.api.data.PromotionInfo;
import jp.mivivia.promotion.api.data.ReviewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shows the four dialogs: mvn -B test -Dtest=PromotionExample -Dsurefire.redirectTestOutputToFile=false */
@RunWith(RobolectricTestRunner.class)
public class PromotionExample {
    @Test
    public void showAll() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File image = new File(activity.getFilesDir(), "banner.png");
        // The PNG is fully written and the stream closed before the promotion dialog is given the
        // file's URI.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PromotionDialogs.showPromotionDialog(activity, new PromotionInfo(1, "http://example.com/game", "Play now", image.toURI().toString()));
        print("promotion");
        PromotionDialogs.showReviewDialog(activity, new ReviewInfo("Enjoying the game? Please rate it."));
        print("review");
        PromotionDialogs.showDapanReviewDialog(activity, new ReviewInfo("Enjoying the game?"), "PixelMplus10-Regular.ttf");
        print("dapan review");
        PromotionDialogs.showLeadingDialog(activity, new LeadingInfo("Update", "Version 2 is out.", "2.0", false, null));
        print("leading");
    }

    private static void print(String name) {
        // getLatestDialog gives the dialog shown most recently, so print has to run right after
        // each show call. If no dialog had been shown it gives null, and the next line would fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(name + " dialog " + dialog.getClass().getSimpleName() + " showing: " + dialog.isShowing());
    }
}
