/*
 * Tests of role data and charging. They drive the game through Thatrabbit's static Lua entry
 * points, wait on worker threads through the main looper, and check the channel's log tag, the
 * MiCommplatform log and the SDK server's printed requests. Each test signs in through the sign-in
 * dialog first, and tearDown stops the server so the next test starts a new one.
 */
package com.bilibili.natu.cn.mi;

import static com.bilibili.natu.cn.mi.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/** Jobs 9 to 12: role data from Lua and the charge through the SDK server and the channel. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @After
    public void tearDown() {
        // Stopping the server here means GameHost.start creates a new server for the next test.
        stopServer();
    }

    /**
     * Chooses server "7", creates role "1001" with vip2, then levels it to 2 with vip3; the later
     * level call's VIP value is the one the payment should carry.
     */
    private static void role() {
        Thatrabbit.chooseServer("7", "一服");
        Thatrabbit.userCreateData("1001", "hero", "vip2");
        Thatrabbit.userSetLevel(2, "vip3");
    }

    /**
     * Charges with 60 units of currency, waits until the channel tag logs a charge result, and
     * returns the first line MiCommplatform logged, which is the channel payment request.
     */
    private static String charge(int money) throws Exception {
        Thatrabbit.userCharge(money, 60, "元宝");
        waitFor(() -> logged("xiaomi", "充值"));
        return ShadowLog.getLogsForTag(MiCommplatform.TAG).get(0).msg;
    }

    @Test
    public void roleDataReachesThePayRequest() throws Exception {
        // A level-up before any role is chosen only logs "未选择角色".
        signedIn("alice");
        Thatrabbit.userSetLevel(5, "vip1");
        assertTrue(logged("xiaomi", "未选择角色"));

        role();
        String pay = charge(600);
        // The trailing space checks that cpUserInfo is exactly the role id 1001, not a longer
        // value that begins with it.
        assertTrue(pay, pay.contains("cpUserInfo=1001 "));
        // lv=2 and vip=vip3 come from the last userSetLevel call, which overrides the vip2 given
        // when the role was created.
        for (String extra : new String[] {"roleName=hero", "lv=2", "vip=vip3", "serverName=一服", "roleId=1001"}) {
            assertTrue(pay, pay.contains(extra));
        }
    }

    @Test
    public void chargeCreatesTheOrderAndPaysItOnTheChannel() throws Exception {
        signedIn("alice");
        role();
        // Standard output is captured for the charge because the server prints the order request
        // there; the finally block restores it even when the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        String pay;
        try {
            pay = charge(650);
        } finally {
            System.setOut(out);
        }
        String order = printed.toString("UTF-8");
        // The server must receive total_fee=650 and game_money=60, matching the fields
        // doCreateOrder sends.
        assertTrue(order, order.contains("total_fee=650") && order.contains("game_money=60"));
        // For a charge of 650 the channel request must carry amount=6, a cpOrderId of "BS",
        // digits, a dash and digits, and the role id as cpUserInfo.
        assertTrue(pay, pay.matches("miUniPay amount=6 cpOrderId=BS\\d+-\\d+ cpUserInfo=1001 .*"));
        // With the default MiCommplatform the payment ends in the pay-cancelled code -103.
        assertTrue(logged("xiaomi", "ErrorCode : -103"));
    }

    @Test
    public void paidChargeReturnsTheGamesTradeNumber() throws Exception {
        // Replaces MiCommplatform's static instance through reflection with a subclass whose
        // miUniPay reports code 0 from a new thread, so the success path runs.
        Field instance = MiCommplatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new MiCommplatform() {
            @Override
            public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
                new Thread(() -> listener.finishPayProcess(0)).start();
            }
        });
        try {
            signedIn("alice");
            role();
            Thatrabbit.userCharge(600, 60, "元宝");
            waitFor(() -> logged("xiaomi", "充值"));
            // The success line is a newline, "充值成功", 8 hex digits, a dash and 27 hex digits or
            // dashes.
            assertTrue(ShadowLog.getLogsForTag("xiaomi").stream().anyMatch(
                    item -> item.msg.matches("\\n充值成功[0-9a-f]{8}-[0-9a-f-]{27}")));
        } finally {
            // Reset to null in finally so the replacement does not reach other tests, even when an
            // assertion fails.
            instance.set(null, null);
        }
    }

    @Test
    public void chargeWithoutLoginRoleOrServerOnlyLogs() throws Exception {
        // Starts the game without signing in, so the first charge only logs "你还没登录".
        start();
        Thatrabbit.userCharge(600, 60, "元宝");
        assertTrue(logged("xiaomi", "你还没登录"));

        Thatrabbit.userLogin(1, 2);
        signIn("alice");
        awaitLua(1);
        Thatrabbit.userCharge(600, 60, "元宝");
        // Signed in but with no server or role: the charge logs a message and nothing reaches
        // MiCommplatform.
        assertTrue(logged("xiaomi", "你还没选择服务器和角色"));
        assertTrue(ShadowLog.getLogsForTag(MiCommplatform.TAG).isEmpty());

        role();
        // With the server stopped, order creation fails, so the charge reports -105
        // (PayTask.ORDER_FAILED) and the channel payment is never started.
        stopServer();
        Thatrabbit.userCharge(600, 60, "元宝");
        waitFor(() -> logged("xiaomi", "充值失败"));
        assertTrue(logged("xiaomi", "ErrorCode : -105"));
        assertTrue(ShadowLog.getLogsForTag(MiCommplatform.TAG).isEmpty());
    }
}
