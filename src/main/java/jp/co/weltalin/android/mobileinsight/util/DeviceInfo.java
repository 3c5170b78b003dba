package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceInfo {

    /** Null when the advertising id can't be had. The first call fetches it, so it blocks. */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getInfo(context);
        return info == null ? null : info.getId();
    }

    public static boolean isAdvertisingOptOut(Context context) {
        AdvertisingIdClient.Info info = getInfo(context);
        // Without the info, opt-out reads as false.
        return info != null && info.isLimitAdTrackingEnabled();
    }

    private static AdvertisingIdClient.Info getInfo(Context context) {
        // initialize fetches only once per process; later calls return at once.
        SdkSession.initialize(context);
        return SdkSession.getInstance().getAdvertisingIdInfo();
    }
}
