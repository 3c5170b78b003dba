/*
 * Relays ad plugin events from Java to native code. Each static method posts a Runnable through
 * PluginWrapper.runOnGLThread. That Runnable turns the reporting object's class name into
 * slash-separated form and calls the matching native method. The RESULT_CODE constants are the
 * values meant for the code argument of onAdsResult.
 */
package org.cocos2dx.plugin;

public class AdsAdColonyWrapper {
    
    /**
     * Bound through JNI, so a native library that provides these methods must be loaded before any
     * posted Runnable runs.
     */
    private native static void nativeOnAdsResult(String className, int code, String zoneId, String msg);
    private native static void nativeOnPlayerGetPoints(String className, String zoneId, boolean success, String name, int points);
    
    /**
     * Values 0 to 6 are passed unchanged as code into nativeOnAdsResult.
     */
    public static final int RESULT_CODE_AdsAvailable             = 0;
    public static final int RESULT_CODE_AdsNotAvailable          = 1;
    public static final int RESULT_CODE_VideoStarted             = 2;
    public static final int RESULT_CODE_VideoFinished            = 3;
    public static final int RESULT_CODE_VideoFailed              = 4;
    public static final int RESULT_CODE_NetworkError             = 5;
    public static final int RESULT_CODE_UnknownError             = 6;
    
    public static void onAdsResult(final InterfaceAds obj, final int code, final String zoneId, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The name is built when the Runnable runs on the GL thread, so a class a.b.C is
                // reported as a/b/C.
                String className = obj.getClass().getName().replace('.', '/');
                nativeOnAdsResult(className, code, zoneId, msg);
            }
        });
    }
    
    /**
     * Passes the result of a player point earning along to native code on the GL thread.
     * @param obj
     * @param zoneId
     * @param success
     * @param name
     * @param points
     */
    public static void onPlayerGetPoints(final InterfaceAds obj, final String zoneId, final boolean success, final String name, final int points) {
        // All arguments are final, so the Runnable can still read them when it runs later on the
        // GL thread.
        PluginWrapper.runOnGLThread(new Runnable() {
           @Override
           public void run() {
               String className = obj.getClass().getName().replace('.', '/');
               nativeOnPlayerGetPoints(className, zoneId, success, name, points);
           }
        });
    }
}
