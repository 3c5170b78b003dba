/*
 * Launches AppActivity in Robolectric with the network permissions granted and prints one line, so
 * the app's startup runs on the JVM without a device.
 */
package com.obmelin.breaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would: mvn -B test -Dtest=Start -Dsurefire.redirectTestOutputToFile=false */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before launch, so checks made during startup see them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // isFinishing stays false unless the activity finished itself during setup.
        System.out.println(activity.getClass().getName() + " runs, resumed: " + !activity.isFinishing());
    }
}
