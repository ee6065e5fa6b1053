/*
 * Two-step payment run as an AsyncTask. doInBackground creates the order on the SDK server, which
 * fills order.bs_trade_no. onPostExecute then runs on the UI thread and either hands off to the
 * subclass's payOnChannelSdk or reports ORDER_FAILED to the listener. Subclasses read activity,
 * order and listener in payOnChannelSdk, where the server trade number is already set.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.AsyncTask;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.utils.LogUtils;

/**
 * 支付任务：后台在 SDK 服务器下单（得到 bs_trade_no），再回到 UI 线程调用渠道支付。
 * 下单失败时通知 listener.onFailed。
 */
abstract class PayTask extends AsyncTask<Void, Void, ObraTixError> {

    /**
     * 下单失败的错误码
     */
    static final int ORDER_FAILED = -105;

    /**
     * Kept for the whole task, across the server call, so the channel pay can use it afterwards.
     */
    protected final Activity activity;
    protected final OrderModel order;
    protected final CallbackListener listener;

    PayTask(Activity activity, OrderModel order, CallbackListener listener) {
        this.activity = activity;
        this.order = order;
        this.listener = listener;
    }

    /**
     * 在线程池中执行
     */
    public void executeCompat() {
        // The thread-pool executor keeps this task from queuing behind other AsyncTasks on the
        // default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected ObraTixError doInBackground(Void... params) {
        try {
            ObraTixProxyApi.doCreateOrder(activity, order);
            // A null result means success; the error type doubles as the task's status.
            return null;
        } catch (ObraTixProxyApiException e) {
            LogUtils.e("create order failed:" + e.toString());
            // The API exception's message becomes the error message, for example the
            // connection-failure text when the server is unreachable, with code -105.
            return new ObraTixError(ORDER_FAILED, e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(ObraTixError error) {
        if (error == null) {
            payOnChannelSdk();
        } else {
            // The channel pay is never started when order creation fails.
            listener.onFailed(error);
        }
    }

    /**
     * 订单已创建，调用渠道支付
     */
    protected abstract void payOnChannelSdk();
}
