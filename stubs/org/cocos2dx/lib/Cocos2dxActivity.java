// Stand-in for the cocos2d-x engine's activity: the engine is not part of this project.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the context is kept; the engine's onCreate also builds its GL view.
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /** There is no GL thread here: the runnable runs at once. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
