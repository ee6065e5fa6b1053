/*
 * Base for a channel SDK: subclasses supply init, login, logout, isLogin and exit. This class
 * holds the signed-in user, the most recently reported role data and the game's UserListener. The
 * base pay only checks that the user is signed in, so a channel's pay gets that check by calling
 * super.pay. checkExtData fails until setUserExtData has been called at least once.
 */
package com.obratix.android.uo;

import android.app.Activity;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

/**
 * 渠道 SDK 的基类：保存登录用户、角色数据和用户回调，渠道实现登录、登出和退出。
 */
public abstract class AbsGameSdk {

    /**
     * 登录用户，未登录时为 null
     */
    protected User mUser;

    /**
     * 最近上报的角色数据
     */
    protected UserExtData curPlayer;

    /**
     * The only listener for sign-in results; each call to setUserListener replaces it, and it
     * stays null until the first call.
     */
    protected UserListener userListener;

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    public abstract void init(Activity activity, CallbackListener listener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract boolean isLogin(Activity activity);

    public abstract void exit(Activity activity, ExiterListener listener);

    /**
     * 结束 SDK 会话，渠道在此之后清除自己的状态
     */
    public void destroy(Activity activity) {
    }

    /**
     * 保存角色数据，支付时使用
     */
    public void setUserExtData(Activity activity, UserExtData extdata) {
        // Each call replaces the previous role data, so checkExtData and later payments see only
        // the latest report.
        curPlayer = extdata;
    }

    /**
     * 检查支付需要的状态：用户已登录
     *
     * @throws IllegalStateException 未登录
     */
    public void pay(Activity activity, int moneyAmount, String productName, int productCount,
                    String tradeNo, String subject, String extInfo, CallbackListener listener)
            throws IllegalStateException {
        // The result depends on the subclass's isLogin, and the exception is thrown before any
        // order or channel request exists.
        if (!isLogin(activity)) {
            throw new IllegalStateException("用户未登录，不能支付");
        }
    }

    /**
     * @throws IllegalStateException 还没有上报角色数据
     */
    protected void checkExtData() {
        // Call this before reading curPlayer's fields, so that a payment made before any
        // setUserExtData fails with this message instead of a NullPointerException.
        if (curPlayer == null) {
            throw new IllegalStateException("没有角色数据，请先调用 setUserExtData");
        }
    }
}
