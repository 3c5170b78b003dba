/*
 * Runs the analytics SDK end to end under Robolectric against a local TrackingServer and prints
 * every payload the server receives. The server is built with the same app id and secret that init
 * gets. User data and a view-product event are recorded first, then an activity is brought up and
 * the test waits for a payload. A bounded polling loop idles the main looper while it waits, and
 * the server is stopped in finally even when a step throws.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.obmelin.breaker.AppActivity;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewProductEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import trackingserver.TrackingServer;

/** The SDK against the replacement server: mvn -B test -Dtest=MobileInsightExample -Dsurefire.redirectTestOutputToFile=false */
@RunWith(RobolectricTestRunner.class)
public class MobileInsightExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The app id and secret here must be the same pair passed to MobileInsight.init below.
        TrackingServer server = new TrackingServer("1001", "example-secret", new JSONObject("{fp_url: '', previous_event_num: 5}"));
        server.start();
        try {
            MobileInsight.init(app, "1001", "example-secret", "devuser");
            MIUserData user = new MIUserData();
            user.setGender(MIUserData.GENDER_MALE);
            user.setBirth(1990);
            MobileInsight.setUserData(user);
            MobileInsight.addEvent(app, new MIViewProductEvent().setCurrency(MICurrency.USD)
                    .addItem(new MIEventItems().setId("sword").setPrice(4.99).setQuantity(1))
                    .addItem(new MIEventItems().setId("shield").setPrice(2.5).setQuantity(2)));
            ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
            // Polls at most 500 times at 10 ms, about five seconds, and stops at the first
            // received payload; idling the main looper each round lets work the SDK posted there
            // run.
            for (int i = 0; i < 500 && server.getReceived().isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Pausing stores the pause time that the SDK compares on a later resume.
            activity.pause();
            for (TrackingServer.Received received : server.getReceived()) {
                System.out.println("The server received: " + received.payload.toString(2));
            }
        } finally {
            // Runs even on failure so the server does not stay running after the example.
            server.stop();
        }
    }
}
