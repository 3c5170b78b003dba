package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * What has to be fetched off the main thread once per process: the advertising id info.
 */
public class SdkSession {
    /**
     * volatile, so getInstance sees a fully built session without locking; null until initialize
     * has run.
     */
    private static volatile SdkSession sInstance;

    private final AdvertisingIdClient.Info mAdvertisingIdInfo;

    private SdkSession(AdvertisingIdClient.Info advertisingIdInfo) {
        mAdvertisingIdInfo = advertisingIdInfo;
    }

    public static SdkSession getInstance() {
        return sInstance;
    }

    /** Blocks: call it off the main thread. Without Google Play services the info is null. */
    public static synchronized void initialize(Context context) {
        // Once set, never replaced: a failed fetch still stores a session with null info, so the
        // fetch is not retried.
        if (sInstance != null) {
            return;
        }
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            Logger.error("Failed to get the advertising id.", e);
        }
        sInstance = new SdkSession(info);
    }

    AdvertisingIdClient.Info getAdvertisingIdInfo() {
        return mAdvertisingIdInfo;
    }
}
