/*
 * Shows an Android alert dialog on the UI thread and reports the pressed button, with the caller's
 * id, to native code through onClickCallback. The constructor stores the current Cocos2dxActivity
 * in a static field that showAlertView reads, so an instance must be created before any dialog is
 * shown.
 */
package com.obmelin.breaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlertViewAndroid {
    /**
     * Static even though the constructor writes it through this, so all instances share the
     * activity captured by the most recent one; it stays null until the first instance is built.
     */
    private static Cocos2dxActivity cocos2dxActivity = null;

    public AlertViewAndroid() {
        this.cocos2dxActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
    }

    public static Object createInstance(){
        Log.v("cocos2d-x debug info", "createInstance");
        return new AlertViewAndroid();
    }

    public void showAlertView(final String title,
                              final String message,
                              final int buttonCount,
                              final String positiveTitle,
                              final String negativeTitle,
                              final int id)
    {
        // Dialogs must be built on the UI thread, so this method only queues the work and returns
        // before the dialog appears; the parameters are final so the Runnable and listeners can
        // capture them.
        cocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("cocos2d-x debug info", "showAlertView");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cocos2dxActivity);

                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(message);

                // A count above 1 gives two buttons; any other count, including 0, gives one. With
                // two, the positive slot shows negativeTitle and reports 1, and the negative slot
                // shows positiveTitle and reports 0, so index 0 always means the button titled
                // positiveTitle.
                if (buttonCount > 1) {
                    alertDialogBuilder.setPositiveButton(negativeTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickCallback(1, id);
                        }
                    });
                    alertDialogBuilder.setNegativeButton(positiveTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickCallback(0, id);
                        }
                    });
                } else {
                    alertDialogBuilder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickCallback(0, id);
                        }
                    });
                }

                // With back-key cancel and outside touches both disabled, the dialog closes only
                // through a button, and every button reports through onClickCallback.
                alertDialogBuilder.setCancelable(false);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Implemented in native code, so calling it before a library that registers it is loaded
     * throws UnsatisfiedLinkError; id comes back exactly as showAlertView received it.
     */
    public static native void onClickCallback(int selectedIndex, int id);
}
