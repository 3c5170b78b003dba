/*
 * Holds the status code, status message and body text of one HTTP reply; only the body has a
 * getter.
 */
package jp.co.weltalin.android.mobileinsight.util.httprequest;

public class HttpResponse {

    private int statusCode;
    private String statusMessage;
    private String body;

    public HttpResponse() {
        // -1 and null fields form the empty default used before any reply values are assigned.
        this.statusCode = -1;
        this.statusMessage = null;
        this.body = null;
    }

    public HttpResponse(final int statusCode, final String statusMessage, final String body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
