/*
 * Checked exception that carries only a message; PayTask copies that message into the ObraTixError
 * it reports.
 */
package com.obratix.android.uo.api;

/**
 * SDK 服务器请求失败：没有应答或应答错误。
 */
public class ObraTixProxyApiException extends Exception {

    public ObraTixProxyApiException(String message) {
        super(message);
    }
}
