package jp.co.weltalin.android.mobileinsight.util;

import android.net.Uri;

/**
 * Matches the URLs a page is sent to, such as prefix://pattern?...
 */
public class UrlPatternMatcher {

    public static boolean startsWith(String url, String prefix) {
        return url != null && url.startsWith(prefix);
    }

    /** Whether the URL's host is the pattern. */
    public static boolean matches(String url, String pattern) {
        // Compares the host exactly and case-sensitively; a URL without a host never matches.
        return url != null && pattern.equals(Uri.parse(url).getHost());
    }
}
