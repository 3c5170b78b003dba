// Stand-in for the cocos2d-x engine's plug-in layer: the engine is not part of this project.
package org.cocos2dx.plugin;

public class PluginWrapper {
    /** There is no GL thread here: the runnable runs at once. */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
