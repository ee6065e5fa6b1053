/*
 * Result callback for initialisation and payment; PayTask calls onFailed on the UI thread when
 * order creation fails.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

/**
 * 初始化、支付等操作的结果回调。
 */
public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);
}
