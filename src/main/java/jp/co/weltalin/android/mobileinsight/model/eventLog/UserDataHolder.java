/*
 * Holds one process-wide MIUserData in a static field, read and replaced under the class lock.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import jp.co.weltalin.android.mobileinsight.MIUserData;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class UserDataHolder
{
	private static MIUserData userData;

	synchronized
	public static MIUserData getUserData()
	{
		return userData;
	}

	synchronized
	public static void setUserData(MIUserData userData)
	{
		UserDataHolder.userData = userData;

		Logger.info("Set UserData");
	}

	/**
	 * Logs both Set UserData and Clear UserData; the nested setUserData call reenters the same
	 * lock.
	 */
	public synchronized static void clearUserData()
	{
		setUserData(null);
		Logger.info("Clear UserData");
	}

}
