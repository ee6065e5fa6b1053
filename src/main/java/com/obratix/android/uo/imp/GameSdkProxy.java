/*
 * Facade that the game calls. A lazily created singleton forwards each SDK call unchanged to one
 * MiGameSdkImpl, which is created together with the proxy. Every method reaches that same
 * instance, so the listener, user and role data it holds are shared by all activities that use the
 * proxy. The lifecycle hooks are empty, so games can forward every Activity callback without any
 * effect for this channel.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.utils.LogUtils;

/**
 * SDK 对游戏的唯一入口，把调用交给渠道实现（小米）。
 */
public class GameSdkProxy {

    /**
     * Set once by the first sharedInstance call and never cleared.
     */
    private static GameSdkProxy instance;

    /**
     * Created together with the proxy, so the process has exactly one channel implementation while
     * the singleton lives.
     */
    private final AbsGameSdk sdk = new MiGameSdkImpl();

    private GameSdkProxy() {
    }

    /**
     * Synchronized so that two threads making the first call cannot build two proxies, and with
     * them two channel implementations.
     */
    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }

    /**
     * 打开或关闭调试日志
     */
    public void setDebuggable(boolean debuggable) {
        // Sets the static LogUtils flag, so debug output is turned on or off for all SDK code, not
        // only for calls made through the proxy.
        LogUtils.setDebuggable(debuggable);
    }

    public void setUserListener(UserListener listener) {
        // Replaces any listener set before; sign-in results go to whichever listener is current.
        sdk.setUserListener(listener);
    }

    public void init(Activity activity, CallbackListener listener) {
        sdk.init(activity, listener);
    }

    public void login(Activity activity) {
        sdk.login(activity);
    }

    public void logout(Activity activity) {
        sdk.logout(activity);
    }

    public boolean isLogin(Activity activity) {
        return sdk.isLogin(activity);
    }

    public void exit(Activity activity, ExiterListener listener) {
        sdk.exit(activity, listener);
    }

    public void destroy(Activity activity) {
        sdk.destroy(activity);
    }

    public void setUserExtData(Activity activity, UserExtData extData) {
        // Role data saved here is what a later pay reads, through curPlayer and checkExtData.
        sdk.setUserExtData(activity, extData);
    }

    public void pay(Activity activity, int moneyAmount, String productName, int productCount,
                    String tradeNo, String subject, String extInfo, CallbackListener listener) {
        // Exceptions from the channel's pay, such as the base IllegalStateException, are not
        // caught here.
        sdk.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);
    }

    /*
     * 生命周期：小米渠道不需要处理，游戏照常转发。
     */

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Does nothing; ending the SDK session is left to destroy, which the game must call itself.
     */
    public void onDestroy(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
