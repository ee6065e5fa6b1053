/*
 * Immutable error value given to CallbackListener.onFailed and UserListener.onLoginFailed: an
 * integer code and a message, both fixed at construction.
 */
package com.obratix.android.uo;

/**
 * SDK 错误：错误码和说明。
 */
public class ObraTixError {

    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
