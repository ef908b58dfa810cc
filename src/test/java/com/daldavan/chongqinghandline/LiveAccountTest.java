package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;

/**
 * The live SDK's account calls as the app reaches them: the app is the SDK's partner, so signing in to the SDK
 * signs in the app's account (opening the app's login screen when there is none).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAccountTest {

    @Before
    public void setUp() {
        startServer();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    @After
    public void tearDown() {
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    /** The login screen the SDK's request opened, signed in as user 2001 (or left with back), then gone. */
    static void answerLogin(Activity from, boolean signIn) {
        Intent next = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        if (signIn) {
            ((EditText) login.get().findViewById(R.id.etPhoneNum)).setText("13800001111");
            ((EditText) login.get().findViewById(R.id.etPwd)).setText("qing2024");
            login.get().findViewById(R.id.ctv_login).performClick();
            assertTrue(pumpUntil(login.get()::isFinishing, 5000));
        } else {
            login.get().onBackPressed();
        }
        login.pause().stop().destroy();
    }

    /** Signs the SDK in as user 2001 through the app's login, and lets the SDK's follow-up calls answer. */
    static void signIn(Activity home) throws Exception {
        List<Integer> results = new ArrayList<>();
        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        answerLogin(home, true);
        assertTrue(pumpUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of(LoginListener.LOGIN_SUCCESS), results);
        pumpUntil(() -> false, 300);
    }

    // Job 1: no account yet, so the SDK asks the app, which opens its login screen; once the user signs in
    // there, the SDK signs in the same account and keeps its own user.
    @Test
    public void sdkSignInOpensTheAppsLoginAndKeepsTheSdkUser() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000501").get();
        List<Integer> results = new ArrayList<>();

        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        answerLogin(home, true);

        assertTrue(pumpUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of(LoginListener.LOGIN_SUCCESS), results);
        assertTrue(HJSDK.Login.isLogin());
        assertEquals("2001", UserUtils.getThirdPartyId());
        assertEquals("江小鱼", HJSDK.User.getUserNickname());
        assertFalse(HJSDK.User.getUserToken().isEmpty());
    }
}
