/*
 * Stand-in for the Xiaomi game-center SDK, a sign-in and billing service that can't be had here.
 * miLogin shows a sign-in dialog (account, 登录, 取消); the account name gives a stable uid and
 * each sign-in a new session id. miUniPay logs what it was asked to pay and answers unpaid.
 * Both answer from a worker thread, as MiGameSdkImpl expects.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

    public static final String TAG = "MiCommplatform";
    static final int LOGIN_CANCEL = -12;
    static final int LOGIN_FAILED = -102;
    static final int PAY_FAILED = -18003;

    private static MiCommplatform instance;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText account = new EditText(activity);
                account.setHint("小米账号");
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            answerLogin(listener, LOGIN_CANCEL, null);
                        } else if (name.isEmpty()) {
                            answerLogin(listener, LOGIN_FAILED, null);
                        } else {
                            // Unlike the real SDK, whose servers supply the uid and session, here
                            // the uid is the name's hash read as unsigned 32 bits, e.g. a hash of
                            // -1 gives 4294967295.
                            long uid = name.hashCode() & 0xffffffffL;
                            answerLogin(listener, 0, new MiAccountInfo(uid, UUID.randomUUID().toString(), name));
                        }
                    }
                };
                new AlertDialog.Builder(activity)
                        .setTitle("小米账号登录")
                        .setView(account)
                        .setPositiveButton("登录", onClick)
                        .setNegativeButton("取消", onClick)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private void answerLogin(final OnLoginProcessListener listener, final int code, final MiAccountInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, info);
            }
        }).start();
    }

    /**
     * The activity goes unused, and every call is answered PAY_FAILED, unlike the real SDK, which
     * shows its own payment screen.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(PAY_FAILED);
            }
        }).start();
    }
}
