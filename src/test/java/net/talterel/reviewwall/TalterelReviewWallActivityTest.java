/*
 * Drives TalterelReviewWallActivity under Robolectric against the stubbed ad SDK. useAdList writes
 * PNG icons and an XML ad list into a temporary folder and names that list through the system
 * property that AdcController reads. Each test then builds the activity, waits for the list to
 * load, and checks the three description slots, their icons, the scroll row, the links that clicks
 * open and the wall impression count. With no list named, the stub treats the network as
 * unreachable, so the activity has to stay empty.
 */
package net.talterel.reviewwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.breaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import net.talterel.sdk.AdcController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TalterelReviewWallActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetList() {
        // System properties live for the whole JVM, so without this step a later test that names
        // no list would still see the last one.
        System.clearProperty(AdcController.AD_LIST_PROPERTY);
    }

    private void waitUntil(TalterelReviewWallActivity activity, boolean filled) throws Exception {
        TextView first = activity.findViewById(R.id.app_description01);
        // The stub reads the list on another thread and posts its answer to the main looper. Each
        // pass therefore sleeps 10 ms and then runs the posted tasks, and 200 passes give about
        // two seconds. A non-empty first description is taken as the sign that loading finished.
        for (int i = 0; i < 200 && first.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // With filled false, the loop always runs all 200 passes, so this checks that nothing
        // arrived within about two seconds.
        assertEquals(filled, first.getText().length() > 0);
    }

    private String opened(TalterelReviewWallActivity activity, View view) {
        view.performClick();
        // getNextStartedActivity takes the next started intent off Robolectric's queue, so each
        // click needs its own call.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private void useAdList(int count) throws Exception {
        StringBuilder xml = new StringBuilder("<ads>");
        for (int n = 1; n <= count; n++) {
            File icon = folder.newFile("icon" + n + ".png");
            try (FileOutputStream out = new FileOutputStream(icon)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            xml.append("<ad link=\"http://example.com/app").append(n).append("\" icon=\"").append(icon.getPath())
                    .append("\" description=\"App ").append(n).append("\"/>");
        }
        File list = folder.newFile("ads.xml");
        try (FileWriter writer = new FileWriter(list)) {
            writer.write(xml.append("</ads>").toString());
        }
        // This is set only after the file is closed, because the stub opens whatever path this
        // property names.
        System.setProperty(AdcController.AD_LIST_PROPERTY, list.getPath());
    }

    @Test
    public void fiveAdsFillThreeSlotsAndTheScrollRow() throws Exception {
        useAdList(5);
        int impressions = AdcController.getWallImpressionCount();

        TalterelReviewWallActivity activity = Robolectric.buildActivity(TalterelReviewWallActivity.class).setup().get();
        waitUntil(activity, true);

        // Ads 1 to 3 fill the three fixed slots in list order, so slot 3 shows App 3 and ads 4 and
        // 5 are left for the scroll row.
        assertEquals("App 3", ((TextView) activity.findViewById(R.id.app_description03)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.appIcon02)).getDrawable());
        RelativeLayout row = activity.findViewById(R.id.scrollView_relativeLayout);
        assertEquals(2, row.getChildCount());
        int size = activity.getResources().getDimensionPixelSize(R.dimen.slide_appicon_size);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.slide_appicon_margin_top);
        assertEquals(0, ((RelativeLayout.LayoutParams) row.getChildAt(0).getLayoutParams()).leftMargin);
        // Each row icon is shifted by one icon size plus the margin, so the first sits at 0 and
        // the second at size + margin.
        assertEquals(size + margin, ((RelativeLayout.LayoutParams) row.getChildAt(1).getLayoutParams()).leftMargin);
        assertEquals("http://example.com/app2", opened(activity, activity.findViewById(R.id.RelativeLayout02)));
        // The second icon in the row is the fifth ad.
        assertEquals("http://example.com/app5", opened(activity, row.getChildAt(1)));
        // Showing a filled wall sends exactly one impression.
        assertEquals(impressions + 1, AdcController.getWallImpressionCount());

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoAdsFillTwoSlotsAndLeaveTheRestEmpty() throws Exception {
        useAdList(2);
        int impressions = AdcController.getWallImpressionCount();

        TalterelReviewWallActivity activity = Robolectric.buildActivity(TalterelReviewWallActivity.class).setup().get();
        waitUntil(activity, true);

        assertEquals("App 2", ((TextView) activity.findViewById(R.id.app_description02)).getText().toString());
        // With only two ads, the third slot keeps an empty description and no icon, and no ad is
        // left for the scroll row.
        assertEquals("", ((TextView) activity.findViewById(R.id.app_description03)).getText().toString());
        assertNull(((ImageView) activity.findViewById(R.id.appIcon03)).getDrawable());
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.scrollView_relativeLayout)).getChildCount());
        assertEquals(impressions + 1, AdcController.getWallImpressionCount());
    }

    @Test
    public void unreachableNetworkShowsTheLayoutAndAsksForNothing() throws Exception {
        // No ad list is named here, because forgetList cleared it after the previous test.
        int impressions = AdcController.getWallImpressionCount();
        TalterelReviewWallActivity activity = Robolectric.buildActivity(TalterelReviewWallActivity.class).setup().get();
        // The layout is still inflated even though no data can come.
        assertNotNull(activity.findViewById(R.id.title_text));
        // After the wait, no impression must have been counted and no link opened.
        waitUntil(activity, false);
        assertEquals(impressions, AdcController.getWallImpressionCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
