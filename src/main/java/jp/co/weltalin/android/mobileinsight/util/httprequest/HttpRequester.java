/*
 * Sends one GET or POST over HttpURLConnection and returns the status, status message and body as
 * an HttpResponse. Both public methods go through execute. It opens the connection, applies
 * headers and timeouts, sets the method and writes any body, then reads the reply. A status other
 * than 200 and any IOException both come out as HttpRequestException, and the finally block
 * disconnects any connection that was opened, whatever the outcome.
 */
package jp.co.weltalin.android.mobileinsight.util.httprequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.co.weltalin.android.mobileinsight.util.Logger;

public class HttpRequester {

    /**
     * Passes a null body; setMethodAndBody writes a body only for POST, so it is never touched
     * here.
     */
    public static HttpResponse get(final String url, final Map<String, String> headers) throws HttpRequestException {
        return execute(url, "GET", null, headers);
    }

    /**
     * content is written unchanged by setMethodAndBody, so a POST needs a non-null array.
     */
    public static HttpResponse post(final String url, final byte[] content,
                                    final Map<String, String> headers) throws HttpRequestException {
        return execute(url, "POST", content, headers);
    }

    private static HttpResponse execute(final String url, final String method, final byte[] content,
                                        final Map<String, String> headers) throws HttpRequestException {

        // Declared outside the try so the finally block can disconnect it even when writing the
        // body or reading the reply fails.
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            applyHeaders(connection, headers);
            // Both timeouts are in milliseconds, so 5000 gives each phase five seconds. They are set
            // before the body is written, because getOutputStream already connects.
            setConnectTimeout(connection, 5000);
            setReadTimeout(connection, 5000);
            setMethodAndBody(connection, method, content);
            connection.connect();
            int status = connection.getResponseCode();
            String message = connection.getResponseMessage();
            Logger.log("Response " + status + " : " +  message);
            // Only 200 counts as success, so a 201 or 204 also throws. This exception is not an
            // IOException, so it leaves the method directly with a null cause instead of being
            // wrapped again below.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("Failed to request : " + url, null);
            }
            String responseBody = readResponse(connection);
            return new HttpResponse(status, message, responseBody);
        } catch (IOException e) {
            // Wraps network and stream errors and keeps the original exception as the cause.
            throw new HttpRequestException("Failed to connect to server: " + url, e);
        } finally {
            // Null only when openConnection threw, for example with a MalformedURLException for an
            // unparseable URL.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Both branches return the object from url.openConnection; the https check only changes the
     * cast. A malformed URL throws MalformedURLException, an IOException, which execute reports as
     * a connection failure.
     */
    private static HttpURLConnection openConnection(final String urlString) throws IOException {
        URL url = new URL(urlString);
        Logger.log("Set request url : " + url);
        if (url.getProtocol().equals("https")) {
            return (HttpsURLConnection) url.openConnection();
        } else {
            return (HttpURLConnection) url.openConnection();
        }
    }

    private static void applyHeaders(final HttpURLConnection connection, final Map<String, String> headers) {
        Logger.log("Set http header : ");
        // A null map sends no custom headers.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String key = header.getKey();
                String value = header.getValue();
                // setRequestProperty replaces any earlier value set for the same key.
                connection.setRequestProperty(key, value);
                Logger.log(key + " : " + value);
            }
        }
    }

    private static void setMethodAndBody(final HttpURLConnection connection, final String method,
                                         final byte[] content) throws IOException {
        connection.setRequestMethod(method);
        // The comparison is case-sensitive, so only the exact string POST sends a body.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            // Writing here opens the connection, so the later connect call in execute does nothing
            // more.
            connection.getOutputStream().write(content);
        }
    }

    private static void setConnectTimeout(final HttpURLConnection connection, final int timeout) {
        connection.setConnectTimeout(timeout);
    }

    private static void setReadTimeout(final HttpURLConnection connection, final int timeout) {
        connection.setReadTimeout(timeout);
    }

    /**
     * Reads the body line by line with the platform default charset. Line breaks are dropped, so a
     * body of "a\nb" comes back as "ab".
     */
    private static String readResponse(final HttpURLConnection connection) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            // A failure to close is only logged, so it cannot replace the body already built or an
            // exception already in flight.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.log("Failed to close connection", e);
                }
            }
        }
    }
}
