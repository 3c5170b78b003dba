/*
 * Hosts the Cocos2d-x game and ties the billing helper to the activity's life. It binds after the
 * base onCreate, gets the first look at each activity result, and unbinds before the base
 * onDestroy tears the activity down.
 */
package com.obmelin.breaker;

import android.content.Intent;
import android.os.Bundle;

import jp.mivivia.billing.cocos2dx.BillingHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /** The app's Base64 Play Store public key goes here; it is not part of this repository. */
    private static final String BASE64_ENCODED_PUBLIC_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingHelper.bind(this, BASE64_ENCODED_PUBLIC_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the billing helper claims are not passed on to the base class.
        if (!BillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        BillingHelper.unbind();
        super.onDestroy();
    }
}
