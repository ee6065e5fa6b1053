/*
 * Screen orientation choices, including one left to the device.
 */
package com.obratix.android.utils;

public enum Orientation {

    /**
     * 横屏
     */
    LANDSCAPE,

    /**
     * 竖屏
     */
    PORTRAIT,

    /**
     * 未指定，取决于手机当前设置
     */
    UNSPECIFIED;
}
