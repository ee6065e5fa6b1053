/*
 * Stand-in for Umeng push (the push service can't be reached here): enabling registers this
 * device once with a random device token, kept in the app's SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        if (UmengRegistrar.getRegistrationId(context).isEmpty()) {
            String token = UUID.randomUUID().toString().replace("-", "");
            UmengRegistrar.prefs(context).edit().putString(UmengRegistrar.KEY, token).apply();
        }
    }
}
