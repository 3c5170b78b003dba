// Stand-in for Google Play services' availability check, which no registry here serves:
// the services are available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; Play services checks the device.
        return ConnectionResult.SUCCESS;
    }
}
