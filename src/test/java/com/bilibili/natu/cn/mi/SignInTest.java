/*
 * Tests of game start and sign-in, driven from the Lua entry points and the sign-in dialog. Lua
 * results are read back from log lines, by the handles passed to userLogin: the first handle
 * receives the sign-in answer and the second receives later account switches and logouts. tearDown
 * stops the server after each test.
 */
package com.bilibili.natu.cn.mi;

import static com.bilibili.natu.cn.mi.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.obratix.android.uo.imp.GameSdkProxy;
import com.umeng.message.UmengRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 8: game start, sign-in from Lua, its failures, account switch, logout and the exits. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Pattern for a successful answer: JSON with an open id of "oid" plus digits, status true and
     * a numeric channelUID, followed by one trailing space.
     */
    static final String LOGGED_IN = "\\{\"userId\":\"oid\\d+\",\"status\":true,\"channelUID\":\"\\d+\"\\} ";
    /**
     * Exact answer for any failed sign-in, including its trailing space.
     */
    static final String FAILED = "{\"status\":false} ";

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void gameStartRegistersPushAndInitialisesSdk() throws Exception {
        Thatrabbit game = start();
        // Starting the game must register for push, giving a non-empty UmengRegistrar token that
        // is logged under DEBUG, and must log successful SDK initialisation.
        String token = UmengRegistrar.getRegistrationId(game);
        assertFalse(token.isEmpty());
        assertTrue(logged("DEBUG", "device_token :" + token));
        assertTrue(logged("xiaomi", "初始化成功"));
    }

    @Test
    public void userLoginSignsInThenAnswersFromCache() throws Exception {
        signedIn("alice");
        String answer = lua(1).get(0);
        assertTrue(answer, answer.matches(LOGGED_IN));
        assertTrue(answer.contains("\"userId\":\"" + Thatrabbit.userID + "\""));

        // Clearing the dialog record lets the assertNull below show that the second userLogin
        // opened no dialog and answered handle 3 with the cached result.
        ShadowAlertDialog.reset();
        Thatrabbit.userLogin(3, 4);
        idle();
        assertEquals(answer, lua(3).get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginFailuresReachSaveFuncAndToast() throws Exception {
        start();
        Thatrabbit.userLogin(1, 2);
        signIn(null);
        assertEquals(FAILED, awaitLua(1));
        // The toast text is the error message, a dash, then the code, so code -101 appears as
        // "--101".
        assertEquals("用户取消登录--101", ShadowToast.getTextOfLatestToast());

        Thatrabbit.userLogin(3, 4);
        // An empty account counts as a failed sign-in with code -102, not as a cancel.
        signIn("");
        assertEquals(FAILED, awaitLua(3));
        assertEquals("登录失败--102", ShadowToast.getTextOfLatestToast());

        // With the server down the dialog succeeds but the open-id request fails; the toast ends
        // in -104 and Thatrabbit.userID stays null.
        stopServer();
        Thatrabbit.userLogin(5, 6);
        signIn("alice");
        assertEquals(FAILED, awaitLua(5));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("-104"));
        assertNull(Thatrabbit.userID);
    }

    @Test
    public void signInWithAnotherAccountReachesBackLoginFunc() throws Exception {
        Thatrabbit game = signedIn("alice");
        String alice = lua(1).get(0);

        GameSdkProxy.sharedInstance().login(game);
        signIn("alice");
        // Signing in again with the same account only logs "账号无切换"; backLoginFunc (handle 2)
        // receives nothing.
        waitFor(() -> logged("xiaomi", "账号无切换"));
        assertTrue(lua(2).isEmpty());

        GameSdkProxy.sharedInstance().login(game);
        signIn("bob");
        // A different account reaches handle 2 with a new answer whose userId matches the updated
        // Thatrabbit.userID.
        String bob = awaitLua(2);
        assertTrue(bob, bob.matches(LOGGED_IN));
        assertNotEquals(alice, bob);
        assertTrue(bob.contains("\"userId\":\"" + Thatrabbit.userID + "\""));
    }

    @Test
    public void logoutToastsAndCallsBackLoginFuncWithEmptyString() throws Exception {
        Thatrabbit game = signedIn("alice");

        GameSdkProxy.sharedInstance().logout(game);
        idle();
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        // Logout calls backLoginFunc with an empty string and leaves isLogin false until the next
        // sign-in.
        assertEquals("", lua(2).get(0));
        assertFalse(GameSdkProxy.sharedInstance().isLogin(game));

        ShadowAlertDialog.reset();
        Thatrabbit.userLogin(3, 4);
        signIn("bob");
        assertTrue(awaitLua(3).matches(LOGGED_IN));
        assertTrue(GameSdkProxy.sharedInstance().isLogin(game));
    }

    @Test
    public void backButtonDialogExitsOrStays() throws Exception {
        Thatrabbit game = signedIn("alice");

        game.onBackPressed();
        // The system back button shows the game's exit dialog; the negative button keeps the
        // activity running.
        assertEquals("勇士，真的要离开吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        game.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming the exit finishes the activity and also signs the user out.
        assertTrue(game.isFinishing());
        assertFalse(GameSdkProxy.sharedInstance().isLogin(game));
    }

    @Test
    public void backKeyFromLuaShowsItsDialog() throws Exception {
        Thatrabbit game = start();
        Thatrabbit.onBackKeyPressed();
        // The Lua back-key call shows a dialog with a different message from the system back
        // button, and cancelling it keeps the game running.
        assertEquals("战士,你真的要退出战场吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
    }
}
