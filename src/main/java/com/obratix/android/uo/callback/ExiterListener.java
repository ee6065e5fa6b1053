package com.obratix.android.uo.callback;

/**
 * 退出游戏的回调。
 */
public interface ExiterListener {

    /**
     * 渠道没有提供退出界面，由游戏自己处理
     */
    void onNo3rdExiterProvide();

    /**
     * 确认退出
     */
    void onExit();
}
