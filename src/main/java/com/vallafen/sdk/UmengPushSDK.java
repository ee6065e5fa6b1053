package com.vallafen.sdk;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * Umeng push for the game: init enables push, which registers the device.
 */
public class UmengPushSDK {

    private static UmengPushSDK instance;

    private UmengPushSDK() {
    }

    public static synchronized UmengPushSDK getInstance() {
        if (instance == null) {
            instance = new UmengPushSDK();
        }
        return instance;
    }

    public void init(Context context) {
        PushAgent.getInstance(context).enable();
    }
}
