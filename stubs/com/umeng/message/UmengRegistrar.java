/*
 * Stand-in for Umeng push's registrar (see PushAgent): reads the device token that enabling
 * stored, "" before registration.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

    static final String KEY = "device_token";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY, "");
    }
}
