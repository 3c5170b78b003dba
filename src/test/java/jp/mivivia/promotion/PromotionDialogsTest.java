/*
 * Tests PromotionDialogs by showing each dialog on a Robolectric activity and clicking its buttons
 * or views. After each click the test checks the URL of any ACTION_VIEW activity started, the
 * promotion SharedPreferences and the activity cache directory. The promotion banner is a PNG
 * written to a temporary folder. The cache directory must hold one file while that dialog shows
 * and none once it closes.
 */
package jp.mivivia.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.breaker.AppActivity;
import com.obmelin.breaker.R;

import java.io.File;
import java.io.FileOutputStream;

import jp.mivivia.promotion.api.data.LeadingInfo;
import jp.mivivia.promotion.api.data.PromotionInfo;
import jp.mivivia.promotion.api.data.ReviewInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromotionDialogsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppActivity activity;
    private SharedPreferences settings;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settings = activity.getSharedPreferences(PromotionSettings.PREFERENCES_NAME, 0);
    }

    private String startedUrl() {
        // Takes the next started activity off the queue, so each call sees only intents started
        // since the previous call, or null when there are none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper after the click lets work posted by the handler, such as a
        // dismiss, run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Dialog showPromotion() throws Exception {
        File image = new File(folder.getRoot(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4x4 bitmap is enough for the dialog to load a drawable from the file URI.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PromotionDialogs.showPromotionDialog(activity, new PromotionInfo(42, "http://example.com/game", "Play", image.toURI().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, activity.getCacheDir().list().length);
        // The promotion dialog must not be cancelable, so it closes only through its own views.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private void assertClosedAndSaved(Dialog dialog) {
        assertFalse(dialog.isShowing());
        // Closing must store the promotion id 42 and remove the cached image.
        assertEquals(42, settings.getInt(PromotionSettings.KEY_LAST_PROMOTION_ID, 0));
        assertEquals(0, activity.getCacheDir().list().length);
    }

    @Test
    public void promotionConfirmOpensUrlSavesIdAndDeletesImage() throws Exception {
        Dialog dialog = showPromotion();
        assertNotNull(((ImageView) dialog.findViewById(R.id.promotion_image)).getDrawable());
        assertEquals("Play", ((Button) dialog.findViewById(R.id.confirm)).getText().toString());
        click(dialog, R.id.confirm);
        assertEquals("http://example.com/game", startedUrl());
        assertClosedAndSaved(dialog);
    }

    @Test
    public void promotionImageTapOpensUrlAndCloseOnlyCloses() throws Exception {
        click(showPromotion(), R.id.promotion_image);
        assertEquals("http://example.com/game", startedUrl());
        // Clearing the id stored by the first dialog lets the second assertClosedAndSaved show
        // that the close view stores it too.
        settings.edit().clear().commit();
        Dialog dialog = showPromotion();
        click(dialog, R.id.close);
        assertNull(startedUrl());
        assertClosedAndSaved(dialog);
    }

    @Test
    public void reviewDialogButtons() {
        PromotionDialogs.showReviewDialog(activity, new ReviewInfo("Like it?"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.igry_review_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Like it?", shadowOf(dialog).getMessage().toString());
        // The negative button saves nothing, the positive one opens the store page for the app's
        // package, and the neutral one saves review no-thanks.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.getAll().isEmpty());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obmelin.breaker", startedUrl());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(settings.getBoolean(PromotionSettings.KEY_REVIEW_NO_THANKS, false));
    }

    @Test
    public void dapanReviewDialogUsesFontAndButtons() {
        // The dialog shown with an empty font name supplies the typeface compared against the one
        // with a font file; a null font name is used below as well.
        PromotionDialogs.showDapanReviewDialog(activity, new ReviewInfo("Like it?"), "");
        TextView plain = ShadowDialog.getLatestDialog().findViewById(R.id.review_message);
        PromotionDialogs.showDapanReviewDialog(activity, new ReviewInfo("Like it?"), "PixelMplus10-Regular.ttf");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.review_message);
        assertEquals("Like it?", message.getText().toString());
        assertNotEquals(plain.getTypeface(), message.getTypeface());
        click(dialog, R.id.review_later);
        assertFalse(dialog.isShowing());
        assertTrue(settings.getAll().isEmpty());
        PromotionDialogs.showDapanReviewDialog(activity, new ReviewInfo("Like it?"), null);
        click(ShadowDialog.getLatestDialog(), R.id.review_ok);
        assertEquals("market://details?id=com.obmelin.breaker", startedUrl());
        PromotionDialogs.showDapanReviewDialog(activity, new ReviewInfo("Like it?"), null);
        click(ShadowDialog.getLatestDialog(), R.id.review_no_thanks);
        assertTrue(settings.getBoolean(PromotionSettings.KEY_REVIEW_NO_THANKS, false));
    }

    @Test
    public void forcedLeadingDialogOpensUrlOrFinishes() {
        // A forced leading dialog is not cancelable. Positive opens the given URL and negative
        // finishes the activity.
        PromotionDialogs.showLeadingDialog(activity, new LeadingInfo("New", "Get the new game", null, true, "http://example.com/new"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.com/new", startedUrl());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateLeadingDialogOpensStoreOrSavesNoThanks() {
        // A non-forced dialog with a version opens the store page instead of the given URL.
        // Negative neither finishes nor saves, and neutral saves update no-thanks.
        PromotionDialogs.showLeadingDialog(activity, new LeadingInfo("Update", "Version 2 is out", "2.0", false, "http://example.com/new"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obmelin.breaker", startedUrl());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertTrue(settings.getAll().isEmpty());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(settings.getBoolean(PromotionSettings.KEY_UPDATE_NO_THANKS, false));
    }
}
