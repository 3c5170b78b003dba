// Replacement for the Mobile Insight tracking server, which can't be reached from here. It serves
// <base>/load and <base>/event of the "devuser" entry point (http://devuser.tracking.example/v2/tracking)
// on 127.0.0.1:80, for one app id and secret, and keeps what it receives for its caller to read.
package trackingserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {
    public static final String BASE_PATH = "/v2/tracking";

    /** One payload that reached <base>/event, with the headers it came with. */
    public static class Received {
        public final JSONObject payload;
        public final Map<String, String> headers;

        Received(JSONObject payload, Map<String, String> headers) {
            this.payload = payload;
            this.headers = headers;
        }
    }

    private final String mAppId;
    private final String mAppSecret;
    private final JSONObject mConfiguration;
    /** IDFA to its bcookie and ucookie. */
    private final Map<String, String[]> mCookies = new HashMap<>();
    private final List<Received> mReceived = new ArrayList<>();
    private HttpServer mServer;

    public TrackingServer(String appId, String appSecret, JSONObject configuration) {
        mAppId = appId;
        mAppSecret = appSecret;
        mConfiguration = configuration;
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        mServer.createContext(BASE_PATH + "/load", exchange -> handle(exchange, false));
        mServer.createContext(BASE_PATH + "/event", exchange -> handle(exchange, true));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<Received> getReceived() {
        return new ArrayList<>(mReceived);
    }

    private void handle(HttpExchange exchange, boolean isEvent) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        try (InputStream body = exchange.getRequestBody()) {
            if (!mAppId.equals(headers.getFirst("X-TRACKER-APPID")) || !mAppSecret.equals(headers.getFirst("X-TRACKER-APPSECRET"))) {
                respond(exchange, 401, "{}");
            } else if (isEvent) {
                InputStream in = "gzip".equals(headers.getFirst("Content-Encoding")) ? new GZIPInputStream(body) : body;
                receive(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), headers);
                respond(exchange, 200, "{}");
            } else {
                respond(exchange, 200, load(headers.getFirst("X-TRACKER-IDFA")).toString());
            }
        } catch (JSONException e) {
            respond(exchange, 400, "{}");
        }
    }

    private synchronized void receive(JSONObject payload, Headers headers) {
        Map<String, String> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : headers.keySet()) {
            copy.put(name, headers.getFirst(name));
        }
        mReceived.add(new Received(payload, copy));
    }

    private synchronized JSONObject load(String idfa) throws JSONException {
        String[] cookies = mCookies.get(idfa);
        if (cookies == null) {
            cookies = new String[] {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
            mCookies.put(idfa, cookies);
        }
        JSONObject identifier = new JSONObject().put("bcookie", cookies[0]).put("ucookie", cookies[1]);
        return new JSONObject().put("meta", new JSONObject().put("identifier", identifier)).put("configuration", mConfiguration);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
