/*
 * Tests the SDK's public entry points against a local TrackingServer that records each payload
 * with its headers. setUp resets the static tracking flags, user data, logging flag and captured
 * WebView client. Each test then starts a server with a JSON configuration and calls init through
 * startServerAndInit, drives activity lifecycle and SDK calls, and waits with await. await polls
 * for about five seconds while idling the main looper, and awaitPayload also waits for the stored
 * log count to reach zero before it reads a payload. RecordingWebView captures the WebViewClient
 * so beacon tests can feed it URLs as if the page had loaded.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelin.breaker.AppActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewBasketEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewProductEvent;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogManager;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogPreferences;
import jp.co.weltalin.android.mobileinsight.model.eventLog.EventLogSender;
import jp.co.weltalin.android.mobileinsight.model.eventLog.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.AppTrackingState;
import jp.co.weltalin.android.mobileinsight.util.Clock;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;
import jp.co.weltalin.android.mobileinsight.util.SdkSession;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequestException;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import trackingserver.TrackingServer;

/**
 * The Config annotation makes every WebView in these tests use RecordingWebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MobileInsightTest.RecordingWebView.class)
public class MobileInsightTest {
    /**
     * APP_ID and SECRET go to both the server and init. SECRET also yields the AES key that the
     * browser-open test decrypts with.
     */
    private static final String APP_ID = "1001";
    private static final String SECRET = "secret";
    private Application app;
    /**
     * Created by startServerAndInit and stopped after each test by stopServer.
     */
    private TrackingServer server;

    /** Hands the fBeacon page's client to the test, which plays the page. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so the test can reach the client set on whichever WebView the SDK creates, and
         * volatile so the await loop reads the latest write; setUp clears it between tests.
         */
        static volatile WebViewClient client;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient webViewClient) {
            super.setWebViewClient(webViewClient);
            // Skipping null keeps a later clearing call from dropping the client that was already
            // captured.
            if (webViewClient != null) {
                client = webViewClient;
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // These flags and the user data are static and would otherwise carry one test's session
        // state into the next.
        AppTrackingState.setStarted(false);
        AppTrackingState.setFinished(false);
        MobileInsight.clearUserData();
        // Off by default; the tests that check log lines turn it on themselves.
        MobileInsight.showSdkLog(false);
        RecordingWebView.client = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServerAndInit(String configuration) throws Exception {
        // Some tests start a second configuration, so the earlier server is stopped before it is
        // replaced.
        if (server != null) {
            server.stop();
        }
        server = new TrackingServer(APP_ID, SECRET, new JSONObject(configuration));
        server.start();
        MobileInsight.init(app, APP_ID, SECRET, "devuser");
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so posted
     * callbacks run. The final assertion evaluates the condition once more and fails the test if
     * it never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private JSONObject awaitPayload(int index) throws Exception {
        // For index 1 this waits until at least two payloads have arrived and no stored event logs
        // remain, so the sender has finished with that batch.
        await(() -> server.getReceived().size() > index && EventLogManager.getLogCount(app) == 0);
        return server.getReceived().get(index).payload;
    }

    private JSONObject identifier(JSONObject payload) throws Exception {
        return payload.getJSONObject("meta").getJSONObject("identifier");
    }

    /** Pauses, then resumes as if the pause had been 10 s ago. */
    private void resumeLater(ActivityController<AppActivity> activity) {
        // Pausing writes the saved time. Moving it back makes the resume end the old session and
        // send a new payload, which callers then wait for with awaitPayload(1).
        activity.pause();
        EventLogPreferences.setSavedTime(app, Clock.now() - 10);
        activity.resume();
    }

    private boolean logged(String message) {
        // Matches by prefix on the MobileInsight tag, so only lines logged while showSdkLog(true)
        // is in effect can match.
        return ShadowLog.getLogsForTag("MobileInsight").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void initRejectsBadArgumentsAndKeepsItsCredentials() throws Exception {
        startServerAndInit("{fp_url: ''}");
        // Each bad call must throw, and the payload checked below still carries app id 1001, so
        // the failed calls left the first credentials in place.
        assertThrows(IllegalArgumentException.class, () -> MobileInsight.init(app, "", "other"));
        assertThrows(IllegalArgumentException.class, () -> MobileInsight.init(app, "2", ""));
        assertThrows(IllegalArgumentException.class, () -> MobileInsight.init(app, "2", "other", "staging"));
        // Setting up the activity is what leads to the first payload being sent.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(1001, awaitPayload(0).getJSONObject("meta").getJSONObject("app").getInt("id"));
    }

    @Test
    public void sessionTrackingStartsContinuesAndRenews() throws Exception {
        startServerAndInit("{fp_url: '', previous_event_num: 3}");
        // Seeded recent events "[3,5]" with previous_event_num 3 come back as recentLogMax 3 and
        // as previous_custom_event "[5,3]", most recent first.
        AppPreferences.setRecentEventLog(app, "[3,5]");
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        JSONObject payload = awaitPayload(0);
        assertEquals(AppPreferences.getWebBcookie(app), identifier(payload).getString("bcookie"));
        assertEquals(AppPreferences.getUserCookie(app), identifier(payload).getString("ucookie"));
        assertEquals(DeviceInfo.getAdvertisingId(app), identifier(payload).getString("idfa"));
        assertEquals(3, RecentEventLog.recentLogMax);
        assertEquals(2, payload.getJSONObject("environment").getInt("os"));
        JSONObject start = payload.getJSONArray("event").getJSONObject(0);
        assertEquals("session_start", start.getString("event"));
        assertTrue(start.getBoolean("first"));
        assertEquals("[5,3]", start.getJSONArray("previous_custom_event").toString());

        // A pause followed at once by a resume stores no new log, so the session carries on.
        activity.pause();
        long paused = EventLogPreferences.getSavedTime(app);
        assertTrue(paused > 0);
        activity.resume();
        assertEquals(0, EventLogManager.getLogCount(app));

        // Backdating the pause by 10 gives payload 1 a session_end stamped with the backdated
        // time, followed by a new session_start.
        activity.pause();
        EventLogPreferences.setSavedTime(app, paused - 10);
        activity.resume();
        JSONArray events = awaitPayload(1).getJSONArray("event");
        assertEquals("session_end", events.getJSONObject(0).getString("event"));
        assertEquals(paused - 10, events.getJSONObject(0).getLong("time"));
        assertEquals("session_start", events.getJSONObject(1).getString("event"));
        // Exactly two payloads, so the short pause sent nothing of its own.
        assertEquals(2, server.getReceived().size());
    }

    @Test
    public void addEventStoresValidEventsAndSendsAtThirty() throws Exception {
        startServerAndInit("{fp_url: ''}");
        // addEvent stores the event in the preference-backed log instead of sending it, which is
        // why it can be read back right away.
        MobileInsight.addEvent(app, new MIViewProductEvent()
                .addItem(new MIEventItems().setId("sku-1").setPrice(120).setQuantity(2))
                .addItem(Arrays.asList(new MIEventItems().setId("sku-2")))
                .setCurrency(MICurrency.JPY).setNewCustomer(true).setIn("top").setOut("cart"));
        JSONObject log = new JSONArray(AppPreferences.getEventLog(app)).getJSONObject(0);
        assertEquals("view_product", log.getString("event"));
        assertEquals(3, log.getInt("default_event_id"));
        assertTrue(log.getBoolean("first"));
        // nc is 1 from setNewCustomer(true), and the item with only an id has no price or quantity
        // keys.
        assertEquals("{\"in\":\"top\",\"out\":\"cart\",\"nc\":1,\"currency\":\"JPY\",\"is_soft_currency\":false,"
                + "\"items\":[{\"id\":\"sku-1\",\"price\":120,\"quantity\":2},{\"id\":\"sku-2\"}]}",
                log.getJSONObject("default_event_params").toString());
        assertEquals("[3]", AppPreferences.getRecentEventLog(app));

        // Each of the next three events is rejected: one with eleven items, one with a negative
        // price, and one with a 16-character soft currency. The stored count stays at 1.
        List<MIEventItems> eleven = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            eleven.add(new MIEventItems().setId("sku-" + i));
        }
        MobileInsight.addEvent(app, new MIViewBasketEvent().addItem(eleven));
        MobileInsight.addEvent(app, new MIViewBasketEvent().addItem(new MIEventItems().setPrice(-0.5)));
        MobileInsight.addEvent(app, new MIViewBasketEvent().setCurrency(MICurrency.soft("SIXTEEN_CHARS_XX")));
        assertEquals(1, EventLogManager.getLogCount(app));

        // 28 more basket events make 29 stored logs. The next valid event brings the count to
        // thirty, and all thirty are sent in one payload.
        for (int i = 0; i < 28; i++) {
            MobileInsight.addEvent(app, new MIViewBasketEvent());
        }
        assertEquals(29, EventLogManager.getLogCount(app));
        MobileInsight.addEvent(app, new MIViewBasketEvent().setCurrency(MICurrency.soft("gold")));
        JSONArray sent = awaitPayload(0).getJSONArray("event");
        assertEquals(30, sent.length());
        JSONObject last = sent.getJSONObject(29);
        assertEquals(false, last.getBoolean("first"));
        // view_product carried id 3 above, and view_basket carries 5.
        assertEquals(5, last.getInt("default_event_id"));
        // With nothing set, in and out are empty and nc is 0, and no items key appears. A soft
        // currency is sent under its own code with is_soft_currency true.
        assertEquals("{\"in\":\"\",\"out\":\"\",\"nc\":0,\"currency\":\"gold\",\"is_soft_currency\":true}",
                last.getJSONObject("default_event_params").toString());
    }

    @Test
    public void logsStoredBeforeAnySessionAreSentOffTheMainThread() throws Exception {
        startServerAndInit("{fp_url: ''}");
        MobileInsight.addEvent(app, new MIViewBasketEvent());
        // Nulling sInstance through reflection makes the send run as if no session had ever been
        // created.
        Field session = SdkSession.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
        EventLogSender.send(app, APP_ID, SECRET, null);
        // The main looper is not idled: the send has to run on its own.
        for (int i = 0; i < 500 && server.getReceived().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one payload: the stored event is sent once.
        assertEquals(1, server.getReceived().size());
    }

    @Test
    public void aPostToAServerThatNeverAnswersTimesOut() throws Exception {
        // Port 0 lets the system choose a free port. The socket is never accepted or read, so the
        // post gets no answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = "http://devuser.tracking.example:" + silent.getLocalPort() + TrackingServer.BASE_PATH + "/event";
            AtomicReference<Exception> failure = new AtomicReference<>();
            Thread post = new Thread(() -> {
                try {
                    HttpRequester.post(url, new byte[] {1}, null);
                } catch (HttpRequestException e) {
                    failure.set(e);
                }
            });
            // As a daemon, a hung post cannot keep the JVM alive. The join waits 15 s at most, and
            // the assertion needs the timeout exception to have been recorded by then.
            post.setDaemon(true);
            post.start();
            post.join(15000);
            assertTrue(failure.get() instanceof HttpRequestException);
        }
    }

    @Test
    public void userDataReachesThePayloadUntilCleared() throws Exception {
        startServerAndInit("{fp_url: ''}");
        MIUserData user = new MIUserData();
        user.setGender(MIUserData.GENDER_FEMALE);
        user.setBirth(1985);
        // The space and ampersand show that customer_id arrives form-encoded, as "user+7%26co".
        user.setId("user 7&co");
        MobileInsight.setUserData(user);
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("{\"segment\":{\"gender\":1,\"birth\":\"1985\"},\"identifier\":{\"customer_id\":\"user+7%26co\"}}",
                awaitPayload(0).getJSONObject("user").toString());
        MobileInsight.clearUserData();
        resumeLater(activity);
        // After clearing, the payload carries gender 2 and empty birth and customer_id strings.
        assertEquals("{\"segment\":{\"gender\":2,\"birth\":\"\"},\"identifier\":{\"customer_id\":\"\"}}",
                awaitPayload(1).getJSONObject("user").toString());
    }

    @Test
    public void installReferrerIsSentOnceWhenTheConfigurationUsesIt() throws Exception {
        startServerAndInit("{fp_url: '', use_referer: true}");
        // The referrer from this intent is stored, sent as the X-TRACKER-REFERER header of the
        // first payload, and then removed, so it is sent once.
        MobileInsight.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        assertEquals("utm_source=ad", AppPreferences.getInstallReferrerParam(app));
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitPayload(0);
        await(() -> AppPreferences.getInstallReferrerParam(app) == null);
        assertEquals("utm_source=ad", server.getReceived().get(0).headers.get("X-TRACKER-REFERER"));
    }

    @Test
    public void openBrowserOpensOnTheSecondCallUnlessTheOrientationChanged() throws Exception {
        // With open_browser_start 2, the first call only raises the open count to 1.
        startServerAndInit("{fp_url: '', open_browser_flg: true, open_browser_start: 2, open_browser_url: 'http://example.com/ob?id='}");
        MobileInsight.showSdkLog(true);
        MobileInsight.openBrowser(app, "campaign");
        await(() -> AppPreferences.getBrowserOpenCount(app) == 1);
        RuntimeEnvironment.setQualifiers("+land");
        // The switch to landscape cancels this call and logs the reason. The third call opens the
        // browser and leaves the count at -2.
        MobileInsight.openBrowser(app, "campaign");
        assertTrue(logged("BrowserOpen is canceled. Orientation changed."));
        MobileInsight.openBrowser(app, "campaign");
        await(() -> AppPreferences.getBrowserOpenCount(app) == -2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());

        String url = intent.getDataString();
        // The id value is encrypted, d carries the string given to openBrowser, and ds is 64
        // lowercase hex characters.
        assertTrue(url, url.matches("http://example\\.com/ob\\?id=[^&]+&d=campaign&ds=[0-9a-f]{64}"));
        byte[] encrypted = Base64.decode(URLDecoder.decode(url.substring(25, url.indexOf("&d=")), "UTF-8"), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the first 16 bytes of the SHA-256 of the secret, used with
        // AES/ECB/PKCS5Padding; decrypting must give back the advertising id.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes("UTF-8")), 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals(DeviceInfo.getAdvertisingId(app), new String(cipher.doFinal(encrypted), "UTF-8"));

        // Goes back to portrait and calls once more; nothing is asserted about this call.
        RuntimeEnvironment.setQualifiers("+port");
        MobileInsight.openBrowser(app, "campaign");
    }

    @Test
    public void openBrowserCancelsWithTheFlagOffOrNoUrl() throws Exception {
        MobileInsight.showSdkLog(true);
        // Logging is enabled before init here, so the cancel messages of both configurations are
        // captured.
        startServerAndInit("{fp_url: '', open_browser_flg: false, open_browser_start: 1, open_browser_url: 'http://example.com/ob?id='}");
        MobileInsight.openBrowser(app);
        // The first call may only save the orientation that an earlier test left behind.
        MobileInsight.openBrowser(app);
        await(() -> logged("BrowserOpen is canceled. Open flag is false."));
        startServerAndInit("{fp_url: '', open_browser_flg: true, open_browser_start: 1, open_browser_url: ''}");
        MobileInsight.openBrowser(app);
        await(() -> logged("BrowserOpen is canceled. Url is empty."));
        // Neither cancellation started an activity or changed the open count.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, AppPreferences.getBrowserOpenCount(app));
    }

    @Test
    public void fBeaconSuccessIsSentOnceAsFp() throws Exception {
        // A non-empty fp_url makes the SDK load a beacon page in a WebView, whose client
        // RecordingWebView captures.
        startServerAndInit("{fp_url: 'http://fp.example/beacon'}");
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> RecordingWebView.client != null);
        // The whole callback URL becomes the fp identifier. After the send the stored beacon is
        // cleared, so the next session's payload has fp "".
        RecordingWebView.client.shouldOverrideUrlLoading(null, "yjmobileinsight://yjmobileinsight?fp=abc");
        assertEquals("yjmobileinsight://yjmobileinsight?fp=abc", identifier(awaitPayload(0)).getString("fp"));
        await(() -> AppPreferences.getFbeacon(app) == null);
        resumeLater(activity);
        assertEquals("", identifier(awaitPayload(1)).getString("fp"));
    }

    @Test
    public void fBeaconTimeoutStillSendsTheLogs() throws Exception {
        startServerAndInit("{fp_url: 'http://fp.example/beacon'}");
        Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> {
            // Each round moves the main looper on by a second, so the beacon wait runs out without
            // a page answer. The payload is still sent, with an empty fp.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return server.getReceived().size() == 1;
        });
        assertEquals("", identifier(server.getReceived().get(0).payload).getString("fp"));
    }

    @Test
    public void showSdkLogShowsOrHidesTheLog() {
        MobileInsight.showSdkLog(true);
        MobileInsight.setUserData(new MIUserData());
        assertTrue(logged("Set UserData"));
        ShadowLog.clear();
        // With logging off, clearing the user data writes nothing under the tag.
        MobileInsight.showSdkLog(false);
        MobileInsight.clearUserData();
        assertTrue(ShadowLog.getLogsForTag("MobileInsight").isEmpty());
    }
}
