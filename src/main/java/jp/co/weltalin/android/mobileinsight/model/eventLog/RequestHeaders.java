package jp.co.weltalin.android.mobileinsight.model.eventLog;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Class to build request headers for sending event logs
 */
public class RequestHeaders {
    /**
     * build request headers from appId, appSecret and referer
     */
    public static HashMap<String, String> buildHeaders(String appId, String appSecret, String referer) {
        // The body sent with these headers is gzip-compressed by the caller, so Content-Encoding
        // must stay gzip.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Encoding", "gzip");
        headers.put("X-TRACKER-APPID", appId);
        headers.put("X-TRACKER-APPSECRET", appSecret);
        // The referer header is omitted entirely when empty rather than sent blank.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("X-TRACKER-REFERER", referer);
        }
        return headers;
    }
}
