/*
 * Receives sign-in results and logouts; AbsGameSdk keeps one instance, and each call to
 * setUserListener replaces the previous one.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.User;

/**
 * 登录、登出的回调。
 */
public interface UserListener {

    void onLoginSuccess(User user);

    void onLoginFailed(ObraTixError error);

    void onLogout();
}
