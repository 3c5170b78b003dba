/*
 * Receives either a cookie value or a failure reason for one fBeacon request.
 */
package jp.co.weltalin.android.mobileinsight.model.fbeacon;

public interface FBeaconCallback
{

	void onSuccess(String cookieValue);

	void onFailure(String failedReason);

}
