package com.bralefen.sdk.live;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.live.ui.HDLiveActivity;
import com.bralefen.sdk.live.ui.PrepareLiveActivity;
import com.bralefen.sdk.shell.HJSDK;
import com.daldavan.chongqinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Going live: the SDK's go-live entry, the prepare screen with its camera preview and push session. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20001");
        SdkCall.onWifiWithFreeDisk();
    }

    @After
    public void tearDown() {
        UserManager.isLoginSuccess = false;
        SdkCall.tearDownSdk();
    }

    static void signIn() {
        UserUtils.setUserToken("tk-20001-7c1e");
        UserUtils.setUserUsign("us-20001");
        UserUtils.setUserNickname("山城夜话");
        UserManager.isLoginSuccess = true;
    }

    /** The prepare screen the go-live entry opens, its push session scheduled. */
    static PrepareLiveActivity prepare(Activity host) {
        HJSDK.Live.startLive(host, "29.56", "106.55");
        assertTrue(pumpUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 10000));
        Intent next = nextStarted(host);
        assertEquals(PrepareLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("29.56", next.getStringExtra("latitude"));
        return (PrepareLiveActivity) start(next);
    }

    @Test
    public void prepareSchedulesAStreamAndStartsTheLiveScreen() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrepareLiveActivity prepare = prepare(host);
        ((EditText) prepare.findViewById(R.id.edit_title_input)).setText("朝天门看船");
        // the push engine's session is scheduled: starting waits for the sn
        assertTrue(pumpUntil(() -> {
            prepare.findViewById(R.id.btn_begin_live).performClick();
            return shadowOf(prepare).peekNextStartedActivity() != null;
        }, 10000));
        Intent live = nextStarted(prepare);
        // Android 5 and later with hardware coding allowed: the hardware-encoding live screen
        assertEquals(HDLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("朝天门看船", live.getStringExtra("CONTENTS"));
        assertTrue(live.getStringExtra("SN").startsWith("sn_push"));
        assertTrue(live.getIntExtra("SESSION_ID", 0) > 0);
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void startWithoutSignInOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJSDK.Live.startLive(host, "29.56", "106.55");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // no partner sign-in is set: the SDK says so and the prepare screen stays closed
        assertEquals("登录失败，用户信息为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }
}
