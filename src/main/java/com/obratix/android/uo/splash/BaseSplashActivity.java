/*
 * Splash screen. onCreate shows a plain view filled with the subclass's colour, then schedules
 * onSplashStop to run once on the main thread after SPLASH_TIME milliseconds. What happens after
 * the splash is left entirely to onSplashStop.
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 闪屏：全屏显示背景色，闪屏时间到后调用一次 onSplashStop()。
 */
public abstract class BaseSplashActivity extends Activity {

    /**
     * 闪屏时间，毫秒
     */
    public static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plain view filling the screen is the splash's only content.
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        // postDelayed on the view runs the callback on the UI thread after 2000 ms, that is, 2
        // seconds after onCreate.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    /**
     * @return 闪屏背景色
     */
    public abstract int getBackgroundColor();

    /**
     * 闪屏结束
     */
    public abstract void onSplashStop();
}
