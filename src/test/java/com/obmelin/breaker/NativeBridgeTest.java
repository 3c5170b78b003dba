/*
 * Robolectric tests of the Java side of two native bridges, the alert dialog and the AdColony ad
 * callbacks. Shadows replace the native static methods with ones that record each call as a string
 * in calls. Each test can then check exactly which values would have reached native code. Before
 * each test, the list is cleared and AppActivity is launched.
 */
package com.obmelin.breaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.AdsAdColonyWrapper;
import org.cocos2dx.plugin.InterfaceAds;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeBridgeTest.NativeAlert.class, NativeBridgeTest.NativeAds.class})
public class NativeBridgeTest {
    // Static because the shadow methods are static; it holds one string per call, in order.
    static final List<String> calls = new ArrayList<>();

    @Implements(AlertViewAndroid.class)
    public static class NativeAlert {
        @Implementation
        protected static void onClickCallback(int selected, int id) {
            calls.add("click " + selected + " " + id);
        }
    }

    @Implements(AdsAdColonyWrapper.class)
    public static class NativeAds {
        @Implementation
        protected static void nativeOnAdsResult(String className, int code, String zoneId, String msg) {
            calls.add(className + " " + code + " " + zoneId + " " + msg);
        }

        @Implementation
        protected static void nativeOnPlayerGetPoints(String className, String zoneId, boolean success, String name, int points) {
            calls.add(className + " " + zoneId + " " + success + " " + name + " " + points);
        }
    }

    // Only its class matters here, because the ad callbacks report its name.
    static class Adapter implements InterfaceAds {
    }

    @Before
    public void launch() {
        calls.clear();
        // setup() takes the activity through create, start and resume, so the bridge classes run
        // against a live activity.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private AlertDialog show(int buttonCount) {
        ((AlertViewAndroid) AlertViewAndroid.createInstance()).showAlertView("Title", "Message", buttonCount, "Yes", "No", 7);
        // Runs the tasks queued on the main looper, so any dialog that the call posts there exists
        // before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the buttons may close the alert: neither back nor a touch outside it can.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        return dialog;
    }

    private void click(AlertDialog dialog, int which, String label) {
        Button button = dialog.getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alertWithTwoButtonsReportsEachButton() {
        AlertDialog dialog = show(2);
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Title", shadow.getTitle().toString());
        assertEquals("Message", shadow.getMessage().toString());
        // With two buttons the labels are swapped: the positive button shows "No" and reports 1,
        // and the negative shows "Yes" and reports 0. A second alert is shown to test the other
        // button.
        click(dialog, DialogInterface.BUTTON_POSITIVE, "No");
        click(show(2), DialogInterface.BUTTON_NEGATIVE, "Yes");
        assertEquals(List.of("click 1 7", "click 0 7"), calls);
    }

    @Test
    public void alertWithOneButtonReportsZero() {
        AlertDialog dialog = show(1);
        // With one button the negative button is hidden, and the positive one shows "Yes" and
        // reports 0.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE, "Yes");
        assertEquals(List.of("click 0 7"), calls);
    }

    @Test
    public void adEventsReachNativeCodeWithSlashClassName() {
        AdsAdColonyWrapper.onAdsResult(new Adapter(), AdsAdColonyWrapper.RESULT_CODE_VideoFinished, "zone", "done");
        AdsAdColonyWrapper.onPlayerGetPoints(new Adapter(), "zone", true, "coins", 30);
        // The class name reaches native code in slash form: its dots are replaced and the $ of the
        // nested class is kept. The expected strings pin VideoFinished at code 3.
        String name = "com/obmelin/breaker/NativeBridgeTest$Adapter";
        assertEquals(List.of(name + " 3 zone done", name + " zone true coins 30"), calls);
    }
}
