/*
 * Stores the referrer string extra of the given Intent under INSTALL_REFERRER_PARAM; a missing
 * extra gives null, which SharedPreferences treats as removing the key.
 */
package jp.co.weltalin.android.mobileinsight.model.installreferrer;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class InstallReferrerHandler
{
	public static void saveReferrer(final Context context, final Intent intent)
	{
		String referrer = intent.getStringExtra("referrer");
		AppPreferences.setInstallReferrerParam(context, referrer);
		Logger.debug("Saved referrer: " + referrer);
	}
}
