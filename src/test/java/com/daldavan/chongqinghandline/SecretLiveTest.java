package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;

/**
 * Private rooms opened as the live list opens a row (the feed asked of the SDK, then watched): the gate
 * (SecretLiveView) keeps the room closed until the server's watch check lets the viewer in. A password room
 * opens with its password only; a ticket is a purchase, which answers unpaid, so the ticket room stays closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class SecretLiveTest {

    @Before
    public void setUp() {
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    /** The room LiveListActivity's row tap opens for the feed: getFeedInfo, then watchLive with its bundle. */
    static LivePlayActivity openRoom(String imei, String relateId) {
        LiveListActivity list = LiveListTest.openLiveList(imei);
        assertTrue(pumpUntil(() -> ReflectionHelpers.<Boolean>getStaticField(HJSDK.class, "sInitialized"), 30000));
        HJSDK.Square.getFeedInfo(relateId, new PartnerResultCallback<FocusInfo>() {
            @Override
            public void onSuccess(FocusInfo data) {
                HJSDK.LivePlay.watchLive(list, data.getContentBundle());
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue(pumpUntil(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null, 30000));
        Intent intent = nextStarted(list);
        assertTrue(intent.getBooleanExtra("is_privacy", false));
        return (LivePlayActivity) start(intent);
    }

    static boolean shown(Activity room, int id) {
        View view = room.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void passwordRoomOpensWithItsPasswordOnly() {
        LivePlayActivity room = openRoom("860000000000321", "L30006");
        assertTrue(pumpUntil(() -> shown(room, R.id.password_layout), 30000));
        assertEquals("山城夜话", ((TextView) room.findViewById(R.id.password_name_tv)).getText().toString());

        ((EditText) room.findViewById(R.id.password_et)).setText("1234");
        room.findViewById(R.id.password_watch_live_btn).performClick();
        assertTrue(pumpUntil(() -> shown(room, R.id.password_error_tv), 30000));
        assertTrue(shown(room, R.id.secret_live));
        assertFalse(shown(room, com.bralefen.sdk.liveplay.R.id.video_layout));

        ((EditText) room.findViewById(R.id.password_et)).setText("6688");
        room.findViewById(R.id.password_watch_live_btn).performClick();
        assertTrue(pumpUntil(() -> shown(room, com.bralefen.sdk.liveplay.R.id.video_layout), 30000));
        assertFalse(shown(room, R.id.secret_live));
    }

    @Test
    public void ticketAnswersUnpaidAndTheRoomStaysClosed() {
        LivePlayActivity room = openRoom("860000000000322", "L30007");
        assertTrue(pumpUntil(() -> shown(room, R.id.ticket_layout), 30000));
        assertEquals("60", ((TextView) room.findViewById(R.id.ticket_price_tv)).getText().toString());

        // buying asks for a sign-in first (the app's login screen), then the purchase answers unpaid
        room.findViewById(R.id.ticket_watch_live_btn).performClick();
        LiveAccountTest.answerLogin(room, true);
        assertTrue(pumpUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 30000));
        pumpUntil(() -> false, 500);
        assertTrue(shown(room, R.id.ticket_layout));
        assertFalse(shown(room, com.bralefen.sdk.liveplay.R.id.video_layout));
    }
}
