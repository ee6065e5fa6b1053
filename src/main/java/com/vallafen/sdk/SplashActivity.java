/*
 * A splash screen on a white background that starts Thatrabbit when the splash stops, then
 * finishes itself so Back does not return here.
 */
package com.vallafen.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.bilibili.natu.cn.mi.Thatrabbit;
import com.obratix.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(SplashActivity.this, Thatrabbit.class);
        startActivity(intent);
        finish();
    }
}
