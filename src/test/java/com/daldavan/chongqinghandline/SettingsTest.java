/*
 * Tests the settings screen and the routing of the Mine and Services rows, reusing ServicesTest's
 * freshStart, home, open, logIn and shadowLooperIdle. The push switch must stop and resume push
 * and show a tip while push is stopped, and a new settings screen must show the same state. Logout
 * must empty the stored account. Without an account, the user's own screens must lead to the login
 * screen; after logIn, each row must start its screen with the expected int extra.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.AttentionActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ContactsActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FootPrintActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ProfileInfoActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.WebShopActivity;
import com.daldavan.chongqinghandline.ui.activity.server.AirQualityActivity;
import com.daldavan.chongqinghandline.ui.activity.server.LimitActivity;
import com.daldavan.chongqinghandline.ui.activity.server.LunarActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static com.daldavan.chongqinghandline.ServicesTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // This IMEI differs from the one ServicesTest passes to freshStart.
        freshStart("860000000000601");
    }

    @After
    public void tearDown() {
        PrefController.clearAccount();
    }

    private static void tap(View view) {
        // Sends a down and an up event at the same moment and point (10, 10) instead of calling
        // performClick, so the view's touch handling runs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        Activity setting = open(home(), R.id.tab_mine, R.id.mine_setting);
        View tip = setting.findViewById(R.id.tvJpushTip);
        // Push starts out running, with the tip hidden.
        assertFalse(JPushInterface.isPushStopped(setting));
        assertEquals(View.GONE, tip.getVisibility());
        tap(setting.findViewById(R.id.ssJpush));
        assertTrue(JPushInterface.isPushStopped(setting));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // a new settings screen shows the stopped state
        Activity again = open(home(), R.id.tab_mine, R.id.mine_setting);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvJpushTip).getVisibility());
        tap(again.findViewById(R.id.ssJpush));
        assertFalse(JPushInterface.isPushStopped(again));
        assertEquals(View.GONE, again.findViewById(R.id.tvJpushTip).getVisibility());
    }

    @Test
    public void logoutClearsTheStoredAccount() {
        // Without an account the logout row is hidden.
        assertEquals(View.GONE, open(home(), R.id.tab_mine, R.id.mine_setting).findViewById(R.id.llLogout).getVisibility());
        logIn("13800001111", "qing2024");
        Activity setting = open(home(), R.id.tab_mine, R.id.mine_setting);
        setting.findViewById(R.id.llLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定退出？"));
        // btnRight confirms the dialog.
        dialog.findViewById(R.id.btnRight).performClick();
        assertNull(PrefController.getAccount());
        // The account's prefs file, whose name is the MD5 of "UserModel", must be empty as well.
        assertTrue(PrefController.sharedPref(Utils.MD5("UserModel")).getAll().isEmpty());
        // The settings screen finishes after logout.
        assertTrue(pumpUntil(setting::isFinishing, 30000));
    }

    private static void opens(Activity home, int tab, int row, Class<?> screen, String extra, int value) {
        home.findViewById(tab).performClick();
        shadowLooperIdle();
        home.findViewById(row).performClick();
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A null extra skips the check. The missing-value default of -1 makes an absent extra fail
        // for every expected value used here.
        if (extra != null) {
            assertEquals(value, next.getIntExtra(extra, -1));
        }
        start(next);
    }

    @Test
    public void minePagesOpenEachScreen() {
        // the user's own screens ask for a login first
        Activity home = home();
        // These six rows need an account; feedback, shop, settings and the Services rows are not
        // gated and are opened only after the login below.
        for (int row : new int[]{R.id.mine_profile, R.id.mine_collect, R.id.mine_foot_print, R.id.mine_attention,
                R.id.mine_contacts, R.id.mine_address}) {
            home.findViewById(R.id.tab_mine).performClick();
            shadowLooperIdle();
            home.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        }
        logIn("13800001111", "qing2024");
        opens(home, R.id.tab_mine, R.id.mine_profile, ProfileInfoActivity.class, null, 0);
        opens(home, R.id.tab_mine, R.id.mine_collect, CollectActivity.class, null, 0);
        opens(home, R.id.tab_mine, R.id.mine_foot_print, FootPrintActivity.class, null, 0);
        opens(home, R.id.tab_mine, R.id.mine_attention, AttentionActivity.class, AttentionActivity.ATTENTION_TYPE, 1);
        opens(home, R.id.tab_mine, R.id.mine_contacts, ContactsActivity.class, null, 0);
        // The address row and the feedback row both open FeedBackActivity, told apart by titleType
        // 1 and 0.
        opens(home, R.id.tab_mine, R.id.mine_address, FeedBackActivity.class, "titleType", 1);
        opens(home, R.id.tab_mine, R.id.mine_feedback, FeedBackActivity.class, "titleType", 0);
        opens(home, R.id.tab_mine, R.id.mine_shop, WebShopActivity.class, "type", 0);
        opens(home, R.id.tab_mine, R.id.mine_setting, SettingActivity.class, null, 0);
        opens(home, R.id.tab_services, R.id.service_lunar, LunarActivity.class, null, 0);
        opens(home, R.id.tab_services, R.id.service_limit, LimitActivity.class, null, 0);
        opens(home, R.id.tab_services, R.id.service_air, AirQualityActivity.class, null, 0);
    }
}
