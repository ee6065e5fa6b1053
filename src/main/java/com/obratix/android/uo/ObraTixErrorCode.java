/*
 * Factory methods for the common errors, each pairing one negative code constant with its fixed
 * message. Every call builds a new ObraTixError, so callers must compare results with
 * getErrorCode, not by identity.
 */
package com.obratix.android.uo;

/**
 * SDK 通用错误，每次返回新的 ObraTixError。
 */
public class ObraTixErrorCode {

    public static final int LOGIN_CANCELLED = -101;
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_CANCELLED = -103;

    /**
     * 用户取消登录
     */
    public static ObraTixError loginCancelled() {
        return new ObraTixError(LOGIN_CANCELLED, "用户取消登录");
    }

    /**
     * 登录失败
     */
    public static ObraTixError loginFailed() {
        return new ObraTixError(LOGIN_FAILED, "登录失败");
    }

    /**
     * 用户取消支付
     */
    public static ObraTixError payCancelled() {
        return new ObraTixError(PAY_CANCELLED, "用户取消支付");
    }
}
