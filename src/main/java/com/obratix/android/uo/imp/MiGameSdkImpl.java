/*
 * Adapts the AbsGameSdk contract to MiCommplatform. Login turns a MiCommplatform account into a
 * UserParam, stores it in mUser and reports through userListener. Pay builds an OrderModel from
 * mUser and curPlayer and hands it to MiPayTask, whose payOnChannelSdk fills a MiBuyInfo and
 * starts miUniPay. Every listener call made from a MiCommplatform callback is moved onto the UI
 * thread first. mUser is shared state: login sets it, logout and destroy clear it, and isLogin
 * reads it, so pay and getPlayerInfo expect a completed login and a curPlayer already set.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.utils.LogUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

class MiGameSdkImpl extends AbsGameSdk {

    @Override
    public void init(Activity activity, CallbackListener listener) {
        // Only the singleton is fetched here, and success is then reported at once with an empty
        // Bundle, with no MiCommplatform setup in this method.
        BSGameInfo.getInstance();

        listener.onSuccess(new Bundle());
    }

    @Override
    public void login(final Activity activity) {
        // The result arrives later in finishLoginProcess, and each path that notifies userListener
        // goes through runOnUiThread, so listeners always run on the UI thread.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                switch (code) {
                    case 0:
                        long uid = info.getUid();
                        String session = info.getSessionId();

                        try {
                            // A success code with no session id is treated as a failure: it falls
                            // into the catch below and is reported as error -104.
                            if (session == null) {
                                // 错误
                                throw new ObraTixProxyApiException("没有登录");
                            }

                            // The account uid becomes channelUID as a string, the session id
                            // becomes channelToken and the nickname becomes channelUName, while
                            // userID starts null.
                            UserParam tUser = new UserParam(null, String.valueOf(uid), session, info.getNikename());

                            // If this throws, mUser keeps its old value and the catch reports the
                            // failure instead.
                            ObraTixProxyApi.doGetBSOpenId(activity, tUser);

                            mUser = tUser;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userListener.onLoginSuccess(mUser);
                                }
                            });
                        } catch (final ObraTixProxyApiException e) {
                            LogUtils.e("login failed:" + e.toString());
                            final String msg = e.getMessage();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userListener.onLoginFailed(new ObraTixError(-104, msg));
                                }
                            });
                        }
                        break;

                    // This code is only logged, so userListener gets no call for it.
                    case -18006:
                        LogUtils.d("login pending..");
                        break;
                    case -12:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userListener.onLoginFailed(ObraTixErrorCode.loginCancelled());
                            }
                        });
                        break;
                    // Every code other than 0, -18006 and -12 becomes a generic login failure.
                    default:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userListener.onLoginFailed(ObraTixErrorCode.loginFailed());
                            }
                        });
                        break;
                }
            }
        });
    }


    @Override
    public void logout(Activity activity) {
        // Only local state is cleared and userListener is told synchronously; no MiCommplatform
        // logout call is made.
        mUser = null;
        curPlayer = null;
        userListener.onLogout();
    }

    @Override
    public boolean isLogin(Activity activity) {
        // True only between a successful login and the next logout or destroy.
        return mUser != null;
    }

    @Override
    public void exit(Activity activity, ExiterListener listener) {
        // No channel exit dialog is offered here, so the caller must handle exiting itself.
        listener.onNo3rdExiterProvide();
    }

    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount,
                    String tradeNo, String subject, String extInfo, CallbackListener listener)
            throws IllegalStateException {

        super.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);

        // Checked after super.pay, so an empty extInfo fails with IllegalArgumentException before
        // any order is built.
        if (TextUtils.isEmpty(extInfo)) {
            throw new IllegalArgumentException("小米的透传信息不能为空");
        }

        // Needs a non-null mUser and a curPlayer with roleInfo and serverInfo; productCount is
        // stored as game_money.
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName,
                curPlayer.roleInfo.name, curPlayer.serverInfo.id, moneyAmount, productCount,
                tradeNo, subject, extInfo);

        new MiPayTask(activity, order, listener).executeCompat();
    }

    /**
     * 批量装填额外玩家信息
     *
     * @return Bundle
     */
    private Bundle getPlayerInfo() {
        checkExtData();
        // Balance, level and role id are turned into strings; the resulting Bundle is what
        // payOnChannelSdk passes to setExtraInfo.
        Bundle bundle = new Bundle();
        bundle.putString("balance", String.valueOf(curPlayer.balance)); // 余额
        bundle.putString("vip", curPlayer.vipLevel);// VIP等级
        bundle.putString("lv", String.valueOf(curPlayer.roleInfo.level));// 角色等级
        bundle.putString("partyName", curPlayer.roleInfo.partyName); // 工会、帮派
        bundle.putString("roleName", curPlayer.roleInfo.name);// 角色名称
        bundle.putString("roleId", String.valueOf(curPlayer.roleInfo.id));// 角色Id
        bundle.putString("serverName", curPlayer.serverInfo.name);// 所在服务器

        return bundle;
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData extdata) {
        super.setUserExtData(activity, extdata);
    }

    @Override
    public void destroy(Activity activity) {
        // curPlayer is not cleared here, unlike in logout.
        super.destroy(activity);
        mUser = null;
    }


    /**
     * Static, so it keeps only the activity, listener and order handed in, not the enclosing
     * instance.
     */
    static class MiPayProcessListener implements OnPayProcessListener {
        Activity activity;
        CallbackListener listener;
        OrderModel order;

        MiPayProcessListener(Activity activity, CallbackListener listener, OrderModel order) {
            this.activity = activity;
            this.listener = listener;
            this.order = order;
        }

        @Override
        public void finishPayProcess(final int code) {
            // Each result is handled on the UI thread, so listener is always called there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 0:
                            // Success returns both the caller's trade number and bs_trade_no, with
                            // result set to true.
                            Bundle bundle = new Bundle();
                            bundle.putString("out_trade_no", order.cp_out_trade_no);
                            bundle.putString("bs_out_trade_no", order.bs_trade_no);
                            bundle.putBoolean("result", true);
                            listener.onSuccess(bundle);
                            break;
                        case -12:
                        case -18004:
                            listener.onFailed(ObraTixErrorCode.payCancelled());
                            break;
                        // This code is only logged, so listener gets no call for it.
                        case -18006:
                            LogUtils.w("pay pending...");
                            break;
                        // Any code not listed is reported the same way as a cancellation.
                        default:
                            listener.onFailed(ObraTixErrorCode.payCancelled());
                            break;
                    }
                }
            });
        }
    }

    private class MiPayTask extends PayTask {

        MiPayTask(Activity activity, OrderModel order, CallbackListener listener) {
            super(activity, order, listener);
        }

        @Override
        protected void payOnChannelSdk() {
            MiBuyInfo info = new MiBuyInfo();
            // The OrderModel constructor does not set bs_trade_no, so this sends whatever value
            // the order holds when the task runs.
            info.setCpOrderId(order.bs_trade_no);
            // This is integer division: a total_fee of 650 gives an amount of 6.
            info.setAmount(order.total_fee / 100);
            info.setCpUserInfo(order.extension_info); // 透传信息

            // Built fresh from curPlayer each time a payment starts.
            info.setExtraInfo(getPlayerInfo());

            MiCommplatform.getInstance().miUniPay(activity, info, new MiPayProcessListener(activity, listener, order));
        }
    }
}
