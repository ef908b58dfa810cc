/*
 * Drives the login screen under Robolectric against the stub server. Each test resets the server's
 * users and codes, sets the device with phone, clears any stored account, reaches Home through the
 * splash, and opens the login screen from a tile that needs a login. Helpers type into fields, tap
 * submit, and wait either for the screen to finish or for a toast to appear. Assertions check both
 * the account the app stores through PrefController and the records the server keeps in
 * AccountApi. The tests cover phone login, a refused password, registration and password reset
 * with a server-sent code, the form's own checks, and the WeChat entry's answers.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.zhengzhouheadline.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubserver.AccountApi;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities, dialogs and toasts here are Robolectric shadows, so each test reads their state
 * directly instead of driving a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Every test starts logged out and with the server's data files as they ship, whatever earlier
     * tests added, such as seeded users or changed passwords.
     */
    @Before
    public void setUp() {
        startServer();
        resetAccounts();
        phone("860000000000201", PERMISSIONS);
        PrefController.clearAccount();
    }

    /**
     * AccountApi and PrefController are static, so a login or an added user would otherwise carry
     * over into later tests.
     */
    @After
    public void tearDown() {
        PrefController.clearAccount();
        resetAccounts();
    }

    /** The server's users, codes and reports as its data files have them. */
    static void resetAccounts() {
        // The stubserver.data property can move the data, and news.json is the fallback. Only the
        // file's parent directory is passed, so the account files are read from beside it.
        AccountApi.reset(Paths.get(System.getProperty("stubserver.data", "stubs/data/news.json")).getParent());
    }

    /** A later start: the splash's ad, then Home. */
    static Activity toHome() {
        // This marks the first run as done so the splash takes the returning path to its ad and
        // then Home. Without it the Home assertion below would fail.
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The loop runs at most ten rounds. Each round waits up to a second for a started activity
        // and advances the clock a second if none has started, covering splash and ad timers of
        // about ten seconds. If nothing starts, next stays null and the line below throws.
        for (int second = 0; next == null && second < 10; second++) {
            pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 1000);
            next = nextStarted(splash);
            if (next == null) {
                advance(1000);
            }
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Home's 青春有约 tile asks for a login; its dialog's button opens the login screen. */
    static Activity openLogin(Activity home) {
        // While logged out, the tile shows a dialog instead of opening its screen.
        home.findViewById(R.id.llQCYY).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请您先登录!"));
        dialog.findViewById(R.id.btnRight).performClick();
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Logs in from Home with a phone and password; true when the login screen closed. */
    static boolean login(Activity home, String mobile, String password) {
        return logIn(openLogin(home), mobile, password);
    }

    /**
     * The result is whether the screen finishes within 5000 ms, so a refused login returns false
     * instead of failing the test.
     */
    static boolean logIn(Activity login, String mobile, String password) {
        type(login, R.id.etPhoneNum, mobile);
        type(login, R.id.etPwd, password);
        login.findViewById(R.id.ctv_login).performClick();
        return pumpUntil(login::isFinishing, 5000);
    }

    /** A user kept by the server (copied from user 2002) with its own id, mobile and password. */
    static JsonObject seedUser(String userId, String mobile, String password) {
        // The user is a deep copy, so changing its fields leaves user 2002 intact. The password is
        // stored as its Utils.MD5 hash, the form the tests compare pwd against.
        JsonObject user = AccountApi.users.get("2002").deepCopy();
        user.addProperty("userId", userId);
        user.addProperty("mobile", mobile);
        user.addProperty("pwd", Utils.MD5(password));
        AccountApi.users.put(userId, user);
        return user;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The toast a tap shows. */
    static String toastOf(View view) {
        // Resetting first makes the result null when the tap shows no toast, rather than returning
        // an earlier step's toast. Idling the main looper runs the click's posted work before the
        // toast is read.
        ShadowToast.reset();
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * There is no reset here, so callers that expect a text already shown earlier reset
     * ShadowToast themselves.
     */
    static boolean toastShown(String text) {
        return pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    public static String requestCode(Activity screen, String mobile) {
        screen.findViewById(R.id.ctv_request_code).performClick();
        // The server records each sent code under its mobile. Waiting up to 30000 ms for that
        // entry lets tests type the real code or one sure to differ.
        assertTrue(pumpUntil(() -> AccountApi.codes.containsKey(mobile), 30000));
        return AccountApi.codes.get(mobile);
    }

    @Test
    public void phoneLoginStoresTheServersAccount() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        // The login request must have reached the server over https, which the stub records for
        // each endpoint.
        assertEquals("https", StubServer.schemes.get("login.php"));
        assertEquals("2001", PrefController.getAccount().getBody().userId);
        assertEquals("江小鱼", PrefController.getAccount().getBody().userName);
        assertEquals("运动,旅游", PrefController.getAccount().getBody().interest);
        // the tile that asked for a login now opens its screen
        home.findViewById(R.id.llQCYY).performClick();
        // The tile that asked for a login now starts FindFriendActivity directly.
        assertEquals(FindFriendActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        Activity login = openLogin(toHome());
        type(login, R.id.etPhoneNum, "13800001111");
        type(login, R.id.etPwd, "qing2025");
        login.findViewById(R.id.ctv_login).performClick();
        // A refused password shows the server's message, keeps the screen open and stores no
        // account.
        assertTrue(toastShown("手机号或密码错误"));
        assertFalse(login.isFinishing());
        assertNull(PrefController.getAccount());
    }

    @Test
    public void registerWithTheSentCodeThenLogin() {
        Activity home = toHome();
        Activity login = openLogin(home);
        login.findViewById(R.id.tvGoRegister).performClick();
        type(login, R.id.etUserName, "新用户小周");
        type(login, R.id.etPhoneNumReg, "13700000301");
        type(login, R.id.etPwdReg, "zhou301x");
        type(login, R.id.et_invite, "CQ2001");
        String code = requestCode(login, "13700000301");
        // This code always differs from the one sent: it is 000000 unless the server sent exactly
        // that, in which case it is 111111.
        type(login, R.id.et_reg_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.ctv_login).performClick();
        assertTrue(toastShown("验证码错误"));
        assertNull(PrefController.getAccount());

        // With the sent code the registration goes through. The user id is then read back from the
        // stored account and matched with the server's record.
        type(login, R.id.et_reg_code, code);
        login.findViewById(R.id.ctv_login).performClick();
        assertTrue(pumpUntil(login::isFinishing, 30000));
        String userId = PrefController.getAccount().getBody().userId;
        JsonObject kept = AccountApi.users.get(userId);
        assertEquals("新用户小周", kept.get("userName").getAsString());
        assertEquals(Utils.MD5("zhou301x"), kept.get("pwd").getAsString());
        assertEquals("CQ2001", kept.get("invite").getAsString());

        // Logging out lets the tile on the same Home ask again, so login can reopen the login
        // screen and prove the new password works.
        PrefController.clearAccount();
        assertTrue(login(home, "13700000301", "zhou301x"));
        assertEquals(userId, PrefController.getAccount().getBody().userId);
    }

    @Test
    public void theFormsChecksStopTheRequest() {
        Activity login = openLogin(toHome());
        View submit = login.findViewById(R.id.ctv_login);
        // A ten-digit number gets the phone prompt, so the check covers length and not only an
        // empty field.
        type(login, R.id.etPhoneNum, "1380000111");
        assertEquals("请输入手机号", toastOf(submit));
        type(login, R.id.etPhoneNum, "13800001111");
        assertEquals("请输入密码", toastOf(submit));

        // In register mode, each tap names the first field still failing, in the order name,
        // phone, password, password length, code. The code button also checks the phone.
        login.findViewById(R.id.tvGoRegister).performClick();
        assertEquals("请输入用户名称", toastOf(submit));
        type(login, R.id.etUserName, "小周");
        assertEquals("请输入手机号", toastOf(submit));
        assertEquals("请输入手机号", toastOf(login.findViewById(R.id.ctv_request_code)));
        type(login, R.id.etPhoneNumReg, "13700000311");
        assertEquals("请输入密码", toastOf(submit));
        type(login, R.id.etPwdReg, "12345");
        // Five and sixteen characters are both refused and six passes, giving a length range of 6
        // to 15.
        assertEquals("请输入6-15位密码", toastOf(submit));
        type(login, R.id.etPwdReg, "1234567890123456");
        assertEquals("请输入6-15位密码", toastOf(submit));
        type(login, R.id.etPwdReg, "123456");
        assertEquals("请输入验证码", toastOf(submit));

        // This leaves register mode and enters reset mode, where the phone typed earlier stays.
        // The two 15-character passwords differ only in their last character, which is enough to
        // be refused.
        login.findViewById(R.id.tvGoRegister).performClick();
        login.findViewById(R.id.tv_reset_pwd).performClick();
        type(login, R.id.etPwdReg, "123456789012345");
        type(login, R.id.etPwdRegAgain, "123456789012344");
        assertEquals("两次输入的密码不相同,请重新输入", toastOf(submit));
        type(login, R.id.etPwdRegAgain, "123456789012345");
        assertEquals("请输入验证码", toastOf(submit));
        // nothing reached the server
        pumpUntil(() -> false, 300);
        assertNull(AccountApi.codes.get("13700000311"));
        assertNull(AccountApi.byMobile("13700000311"));
        assertNull(PrefController.getAccount());
    }

    @Test
    public void resetThePasswordWithTheSentCode() {
        // User 2901 exists on the server with a known old password before the reset.
        seedUser("2901", "13700000302", "old302pw");
        Activity home = toHome();
        Activity login = openLogin(home);
        login.findViewById(R.id.tv_reset_pwd).performClick();
        type(login, R.id.etPhoneNumReg, "13700000302");
        type(login, R.id.etPwdReg, "new302pw");
        type(login, R.id.etPwdRegAgain, "new302pw");
        String code = requestCode(login, "13700000302");
        // Prefixing x guarantees a wrong code, and the server keeps the old hash.
        type(login, R.id.et_reg_code, "x" + code);
        login.findViewById(R.id.ctv_login).performClick();
        assertTrue(toastShown("验证码错误"));
        assertEquals(Utils.MD5("old302pw"), AccountApi.users.get("2901").get("pwd").getAsString());

        type(login, R.id.et_reg_code, code);
        login.findViewById(R.id.ctv_login).performClick();
        assertTrue(toastShown("修改成功"));
        // A successful reset clears the password field and stores the new hash.
        assertEquals("", ((EditText) login.findViewById(R.id.etPwdReg)).getText().toString());
        assertEquals(Utils.MD5("new302pw"), AccountApi.users.get("2901").get("pwd").getAsString());

        // The login screen is closed so that login opens a fresh one from Home.
        login.finish();
        assertTrue(login(home, "13700000302", "new302pw"));
        assertEquals("2901", PrefController.getAccount().getBody().userId);
    }

    @Test
    public void weiboAndWeChatSignInsEndWithoutAnAccount() {
        Activity login = openLogin(toHome());
        // This reveals the third-party buttons.
        login.findViewById(R.id.llShowThird).performClick();
        // no Weibo client: the authorization fails
        assertEquals("授权失败！", toastOf(login.findViewById(R.id.llSina)));
        // no WeChat app: the request goes nowhere and the screen stays
        login.findViewById(R.id.llWeChat).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(login.isFinishing());

        // WeChat's answers: a refused sign-in closes quietly, a cancelled share says so
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        ShadowToast.reset();
        // A denied sign-in finishes the entry without a toast.
        entry.onResp(denied);
        assertTrue(entry.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled share shows its own toast.
        share.onResp(cancelled);
        assertTrue(toastShown("分享已取消"));
        // a share WeChat failed to send closes too
        WXEntryActivity failed = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp unsent = new SendMessageToWX.Resp();
        unsent.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        // A failed send finishes the entry as well.
        failed.onResp(unsent);
        assertTrue(failed.isFinishing());
        // a code from WeChat: its sign-in service (a stand-in) refuses the app id left unset
        WXEntryActivity auth = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "c0de";
        // With a granted code the entry asks the sign-in service. Within 30000 ms it finishes,
        // shows the failure toast and stores no account.
        auth.onResp(granted);
        assertTrue(pumpUntil(auth::isFinishing, 30000));
        assertTrue(toastShown("登录失败！"));
        assertNull(PrefController.getAccount());
    }
}
