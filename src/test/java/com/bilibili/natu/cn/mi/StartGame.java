/*
 * Runs the whole game from the splash screen with the log streamed to standard output. After the
 * splash time has passed on the main looper, it starts the activity that the splash launched. It
 * then signs in, chooses a server and role, levels up, charges, and dismisses the back-key dialog.
 * The finally block stops the server and the log stream even if a step fails.
 */
package com.bilibili.natu.cn.mi;

import static com.bilibili.natu.cn.mi.GameHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.obratix.android.uo.splash.BaseSplashActivity;
import com.vallafen.sdk.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: mvn -q test -Dtest=StartGame. Launches the game from its splash and plays the
 * host's part (Android, Lua, the player), printing the log as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        // Setting ShadowLog.stream copies every log line to standard output as the game runs.
        ShadowLog.stream = System.out;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Advancing the looper by SPLASH_TIME runs the scheduled onSplashStop, which starts
            // the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplashActivity.SPLASH_TIME));
            // The intent the splash started is passed to start, so the game runs from the same
            // launch as a real start.
            start(shadowOf(splash).getNextStartedActivity());

            Thatrabbit.userLogin(1, 2);
            signIn("player");
            awaitLua(1);
            Thatrabbit.chooseServer("1", "一服");
            Thatrabbit.userCreateData("1001", "勇士", "vip1");
            Thatrabbit.userSetLevel(1, "vip1");
            Thatrabbit.userCharge(600, 60, "60元宝");
            waitFor(() -> logged("xiaomi", "充值"));

            Thatrabbit.onBackKeyPressed();
            click(DialogInterface.BUTTON_NEGATIVE);
        } finally {
            stopServer();
            // Stops streaming the log, so later tests run without it.
            ShadowLog.stream = null;
        }
    }
}
