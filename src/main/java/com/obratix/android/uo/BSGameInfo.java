/*
 * Lazily created process-wide singleton; getInstance is synchronized, so concurrent first calls
 * still create only one instance.
 */
package com.obratix.android.uo;

/**
 * 游戏信息，全局唯一。
 */
public class BSGameInfo {

    private static BSGameInfo instance;

    private BSGameInfo() {
    }

    public static synchronized BSGameInfo getInstance() {
        if (instance == null) {
            instance = new BSGameInfo();
        }
        return instance;
    }
}
