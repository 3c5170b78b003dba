// Stand-in for Google Play services' advertising id client, which no registry here serves:
// the advertising id is made once per run, and the user has not opted out.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info RUN_INFO = new Info(UUID.randomUUID().toString(), false);

    /**
     * Unlike Play services, this also answers on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return RUN_INFO;
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
