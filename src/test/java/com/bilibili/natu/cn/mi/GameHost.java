package com.bilibili.natu.cn.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obratix.android.uo.imp.GameSdkProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * The host's part for the start and the tests: Android starts the game, Lua calls it and reads
 * what it gets back, the player answers the sign-in dialog. The SDK server stand-in runs alongside.
 */
final class GameHost {

    static SdkServer server;

    /** Starts the server and Thatrabbit as a fresh game: the statics of an earlier game are cleared. */
    static Thatrabbit start(Intent intent) throws Exception {
        Thatrabbit.userID = null;
        Thatrabbit.channelUID = null;
        for (String name : new String[] {"role", "server"}) {
            java.lang.reflect.Field field = Thatrabbit.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        if (server == null) {
            server = SdkServer.start(RuntimeEnvironment.getApplication());
        }
        Thatrabbit game = Robolectric.buildActivity(Thatrabbit.class, intent).setup().get();
        GameSdkProxy.sharedInstance().destroy(game);
        return game;
    }

    static Thatrabbit start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), Thatrabbit.class));
    }

    /** Starts the game and signs in from Lua, with saveFunc 1 and backLoginFunc 2. */
    static Thatrabbit signedIn(String account) throws Exception {
        Thatrabbit game = start();
        Thatrabbit.userLogin(1, 2);
        signIn(account);
        awaitLua(1);
        return game;
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The player signs in at the sign-in dialog with an account, or cancels it with null. */
    static void signIn(String account) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (account == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(account);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Clicks a button of the latest dialog. */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done answers true, for the work of worker threads. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /** The strings that Lua's function with this handle has received. */
    static List<String> lua(int handle) {
        List<String> values = new ArrayList<String>();
        String prefix = "call " + handle + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LuaBridge")) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** Waits until Lua's function with this handle has received a string, and returns it. */
    static String awaitLua(int handle) throws Exception {
        waitFor(() -> !lua(handle).isEmpty());
        return lua(handle).get(0);
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
