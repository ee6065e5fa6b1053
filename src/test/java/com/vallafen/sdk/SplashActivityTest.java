/*
 * Drives SplashActivity under Robolectric, advancing the main looper's clock first to 100 ms
 * before BaseSplashActivity.SPLASH_TIME and then exactly to it, so the start of Thatrabbit and the
 * finish are shown to wait for that time.
 */
package com.vallafen.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.bilibili.natu.cn.mi.Thatrabbit;
import com.obratix.android.uo.splash.BaseSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: the splash shows for its time, then starts Thatrabbit and finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashStartsThatrabbitAfterItsTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content frame's first child must have a plain ColorDrawable background; any other
        // drawable type fails here with a ClassCastException.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Idling runs only the main-looper tasks due within this span, so nothing timed for
        // SPLASH_TIME may have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplashActivity.SPLASH_TIME - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity removes the recorded intent and gives null if none was started,
        // which would make the next line throw.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Thatrabbit.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
