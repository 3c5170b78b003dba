package jp.mivivia.common.util;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** Opens the app's page in the Play Store. */
	public static Intent createPlayStoreIntent(String packageName) {
		// Starting this intent fails when no app handles market: links.
		return createViewActionIntent("market://details?id=" + packageName);
	}

	public static Intent createViewActionIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
