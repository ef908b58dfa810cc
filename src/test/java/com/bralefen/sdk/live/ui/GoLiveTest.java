package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.shell.HJSDK;
import com.daldavan.chongqinghandline.LiveListTest;
import com.daldavan.chongqinghandline.LoginTest;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.json.JSONObject;

import chatserver.ChatServer;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;
import stubserver.SdkServerState;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Going live: the SDK's go-live entry, the prepare screen with its camera preview and push session. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    static final String PHONE = "860000000000601";

    @Before
    public void setUp() {
        freshPhone();
    }

    /** A phone on Wi-Fi with two cameras and no account yet, before a fresh server. */
    static void freshPhone() {
        startServer();
        SdkServerState.reset();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
        SdkCall.onWifiWithFreeDisk();
        givePhoneCameras();
    }

    /** The phone's cameras: a back one and a front one, each with a 1280x720 preview. */
    static void givePhoneCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).addSupportedPreviewSize(1280, 720);
            camera.setParameters(parameters);
            camera.release();
        }
    }

    @After
    public void tearDown() {
        UserManager.isLoginSuccess = false;
        PrefController.clearAccount();
        // what the app's live list registered with the SDK stays in its core otherwise
        com.bralefen.sdk.hjbase.env.SDKCore.getInstance().clearAllCallbacks();
        SdkCall.tearDownSdk();
    }

    /**
     * As a new user goes live: Home's "+" → the live list → 我要直播, which opens the app's login screen; the user registers
     * there (no picture) and the SDK signs the new user in, then goes on to the prepare screen. That screen is let go:
     * the live list, for 我要直播 again.
     */
    static LiveListActivity signIn() {
        LiveListActivity list = LiveListTest.openLiveList(PHONE);
        list.findViewById(R.id.btn_live).performClick();
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        Intent next = nextStarted(list);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity screen = login.get();
        screen.findViewById(R.id.tvGoRegister).performClick();
        LoginTest.type(screen, R.id.etUserName, "山城夜话");
        LoginTest.type(screen, R.id.etPhoneNumReg, "13700000601");
        LoginTest.type(screen, R.id.etPwdReg, "live601x");
        LoginTest.type(screen, R.id.et_reg_code, LoginTest.requestCode(screen, "13700000601"));
        screen.findViewById(R.id.ctv_login).performClick();
        assertTrue(pumpUntil(screen::isFinishing, 30000));
        login.pause().stop().destroy();
        assertTrue(pumpUntil(HJSDK.Login::isLogin, 30000));
        preparing();
        return list;
    }

    /** The live screen's intent as the prepare screen gives it once the push session has its sn. */
    static Intent prepared(String title) {
        return begin(prepare(signIn()), title);
    }

    /** The live screen's intent once the prepare screen begins the live under this title. */
    static Intent begin(PrepareLiveActivity prepare, String title) {
        ((EditText) prepare.findViewById(R.id.edit_title_input)).setText(title);
        assertTrue(pumpUntil(() -> {
            prepare.findViewById(R.id.btn_begin_live).performClick();
            return shadowOf(prepare).peekNextStartedActivity() != null;
        }, 30000));
        return nextStarted(prepare);
    }

    /** A feed as the SDK's server answers feed.getFeed, asked from outside the app. */
    static JSONObject feed(String relateId) throws Exception {
        java.net.URLConnection c = new java.net.URL("http://api.open.liveapp.example/api/?sdk_module=feed"
                + "&sdk_method=feed.getFeed&relateid=" + relateId).openConnection();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** What the live screen's own listener hears, passed on to it. */
    static class Anchor implements LivingListener {
        final LivingListener app;
        volatile String liveId;
        volatile FocusInfo finished;

        Anchor(LivingListener app) {
            this.app = app;
        }

        @Override
        public void onCallbackInfo(String relateId, String sn, String content) {
            liveId = relateId;
            app.onCallbackInfo(relateId, sn, content);
        }

        @Override
        public void onFinish(FocusInfo info) {
            finished = info;
            app.onFinish(info);
        }
    }

    @Test
    public void broadcastStartsPausesResumesAndStopsWithItsDuration() throws Exception {
        Intent live = prepared("朝天门看船");
        // the live screen as the prepare screen starts it: the broadcast with the anchor's room above it
        ActivityController<HDLiveActivity> screen = Robolectric.buildActivity(HDLiveActivity.class, live).create();
        HDLiveActivity activity = screen.get();
        HDLivingFragment fragment = (HDLivingFragment) activity.mLivingFragment;
        Anchor anchor = new Anchor(new LiveActivityListener(activity));
        fragment.setLivingCallback(anchor);
        screen.start().resume().visible();
        assertTrue(activity.mInteractFragment.isAdded());
        assertNotNull(activity.findViewById(R.id.live_tool_bar));

        // the push engine reports the stream up: the live is started on the server and listed while it runs
        assertTrue(pumpUntil(() -> anchor.liveId != null && !anchor.liveId.isEmpty(), 30000));
        JSONObject running = feed(anchor.liveId).getJSONObject("data");
        assertEquals(1, running.getInt("type"));
        assertEquals(live.getStringExtra("SN"), running.getJSONObject("feed").getString("sn"));
        assertEquals("朝天门看船", running.getJSONObject("feed").getString("title"));
        assertEquals(live.getStringExtra("USIGN"), running.getJSONObject("relay").getString("usign"));

        // leaving the screen pauses the live, coming back resumes it
        screen.pause();
        assertTrue(pumpUntil(() -> "Y".equals(paused(anchor.liveId)), 30000));
        screen.resume();
        assertTrue(pumpUntil(() -> "N".equals(paused(anchor.liveId)), 30000));

        // after two seconds or more the anchor closes the room and confirms: the replay keeps the duration the screen counted
        assertTrue(pumpUntil(() -> fragment.livePlayer.getLiveData().duration >= 2, 30000));
        activity.findViewById(R.id.layout_close).performClick();
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("确定要结束直播吗？", text(question, R.id.tv_title));
        question.findViewById(R.id.tv_ok).performClick();
        assertNotNull(anchor.finished);
        assertTrue(activity.isFinishing());
        Intent end = nextStarted(activity);
        screen.pause().stop().destroy();
        assertTrue(pumpUntil(() -> feedType(anchor.liveId) == 2, 30000));
        JSONObject replay = feed(anchor.liveId).getJSONObject("data").getJSONObject("feed");
        // the seconds counted until the screen went away (its timer stops with the live)
        int counted = fragment.livePlayer.getLiveData().duration;
        assertTrue(counted >= anchor.finished.feed.duration && anchor.finished.feed.duration >= 2);
        assertEquals(counted, replay.getLong("duration"));
        assertEquals(anchor.liveId, anchor.finished.feed.relateid);
        // the anchor's income as the wallet answered it after the start
        assertEquals(SdkServerState.income(HJSDK.User.getUserId()), anchor.finished.author.balance);

        // the finish screen the live screen starts, with what its room counted
        assertEquals(LiveFinishAuchorActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(0L, end.getLongExtra("income", -1));
        LiveFinishAuchorActivity finish = Robolectric.buildActivity(LiveFinishAuchorActivity.class, end).setup().get();
        assertEquals(TimeUtils.getTimeBySplit(anchor.finished.feed.duration, ":"), text(finish, R.id.finish_text_duration));
        assertEquals("山城夜话", text(finish, R.id.finish_text_username));
        assertEquals("0", text(finish, R.id.finish_text_people));
        assertEquals("0", text(finish, R.id.finish_text_pepper_bean));
        finish.findViewById(R.id.finish_close).performClick();
        assertTrue(finish.isFinishing());
    }

    // the app's live list records a live while its room is open (status "1") and when it ends ("2")
    @Test
    public void theAppsLiveListRecordsTheLive() throws Exception {
        ActivityController<HDLiveActivity> screen = Robolectric.buildActivity(HDLiveActivity.class, prepared("洪崖洞灯会")).setup();
        assertTrue(pumpUntil(() -> listed("洪崖洞灯会") != null, 30000));
        assertEquals("1", listed("洪崖洞灯会").getString("status"));
        screen.get().mLivingFragment.endLive();
        screen.pause().stop().destroy();
        assertTrue(pumpUntil(() -> "2".equals(listed("洪崖洞灯会").optString("status")), 30000));
    }

    /** The app's live list row of a live, as the list's server answers it. */
    static JSONObject listed(String title) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://api.news.example/bralefenApi/list_bralefen.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("{\"body\":{\"count\":50}}".getBytes("UTF-8"));
            JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
            org.json.JSONArray rows = answer.getJSONArray("body");
            for (int i = 0; i < rows.length(); i++) {
                if (title.equals(rows.getJSONObject(i).optString("title"))) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    static String paused(String liveId) {
        try {
            return feed(liveId).getJSONObject("data").getJSONObject("feed").optString("paused");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int feedType(String liveId) {
        try {
            return feed(liveId).getJSONObject("data").getInt("type");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The prepare screen that 我要直播 opens for the signed-in user, its push session scheduled. */
    static PrepareLiveActivity prepare(LiveListActivity list) {
        list.findViewById(R.id.btn_live).performClick();
        return (PrepareLiveActivity) start(preparing());
    }

    /** The prepare screen's intent, which the SDK starts from the application's context. */
    static Intent preparing() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrepareLiveActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // the prepare screen's private choice: a password live goes up private, and only its password opens it
    @Test
    public void aPasswordLiveChosenOnThePrepareScreenOpensWithItsPasswordOnly() throws Exception {
        PrepareLiveActivity prepare = prepare(signIn());
        prepare.findViewById(R.id.layout_secret_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_password).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edit_password)).setText("2580");
        password.findViewById(R.id.tv_sure).performClick();
        assertEquals("密码直播", text(prepare, R.id.tv_secret_live));

        ActivityController<HDLiveActivity> screen = Robolectric.buildActivity(HDLiveActivity.class, begin(prepare, "防空洞火锅")).create();
        HDLivingFragment fragment = (HDLivingFragment) screen.get().mLivingFragment;
        Anchor anchor = new Anchor(new LiveActivityListener(screen.get()));
        fragment.setLivingCallback(anchor);
        screen.start().resume().visible();
        assertTrue(pumpUntil(() -> anchor.liveId != null && !anchor.liveId.isEmpty(), 30000));

        assertEquals("Y", feed(anchor.liveId).getJSONObject("data").getJSONObject("feed").getString("is_privacy"));
        assertEquals(1505, watchCheck(anchor.liveId, "1111").getInt("errno"));
        assertEquals(0, watchCheck(anchor.liveId, "2580").getInt("errno"));
        fragment.endLive();
        screen.pause().stop().destroy();
    }

    /** A viewer's watch check of a private live, asked from outside the app. */
    static JSONObject watchCheck(String relateId, String password) throws Exception {
        java.net.URLConnection c = new java.net.URL("http://api.open.liveapp.example/api/?sdk_module=feed"
                + "&sdk_method=feed.watchCheck&userid=20002&relateid=" + relateId + "&password=" + password).openConnection();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void prepareSchedulesAStreamAndStartsTheLiveScreen() {
        // the push engine's session is scheduled: starting waits for the sn
        Intent live = prepared("朝天门看船");
        // Android 5 and later with hardware coding allowed: the hardware-encoding live screen
        assertEquals(HDLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("朝天门看船", live.getStringExtra("CONTENTS"));
        assertTrue(live.getStringExtra("SN").startsWith("sn_push"));
        assertTrue(live.getIntExtra("SESSION_ID", 0) > 0);
    }

    // a viewer's gift during the live: the anchor's room hears it through the chat room, and the finish screen shows
    // the anchor's income as the server counts it with the gift
    @Test
    public void aGiftReceivedDuringTheLiveShowsOnTheFinishScreen() throws Exception {
        try {
            // signed in before the chat room is named, so that the SDK's start-up thread, if it comes late, joins
            // the chat room as the anchor
            LiveListActivity list = signIn();
            String me = HJSDK.User.getUserId();
            System.setProperty("chatroom.server", ChatServer.start());
            ActivityController<HDLiveActivity> screen = Robolectric.buildActivity(HDLiveActivity.class,
                    begin(prepare(list), "十八梯夜游")).create();
            HDLiveActivity activity = screen.get();
            Anchor anchor = new Anchor(new LiveActivityListener(activity));
            activity.mLivingFragment.setLivingCallback(anchor);
            screen.start().resume().visible();
            assertTrue(pumpUntil(() -> anchor.liveId != null && !anchor.liveId.isEmpty(), 15000));
            assertTrue(pumpUntil(() -> ChatServer.isMember(anchor.liveId, me), 15000));

            // viewer 20002 sends a rose (10 coins)
            java.net.URLConnection c = new java.net.URL("http://api.open.liveapp.example/api/?sdk_module=payment"
                    + "&sdk_method=wallet.sendGift&token=tk-20002-3b8d&feedid=" + anchor.liveId
                    + "&receiver=" + me + "&giftid=101").openConnection();
            assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("errno"));
            long income = SdkServerState.income(me);
            // what the Android system does for the service: each intent started for BusinessReceiver reaches it
            ServiceController<BusinessReceiver> receiver = Robolectric.buildService(BusinessReceiver.class).create();
            assertTrue(pumpUntil(() -> {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if (BusinessReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                        receiver.withIntent(intent).startCommand(0, 1);
                    }
                }
                return activity.mInteractFragment.getTotalIncome() == income;
            }, 15000));

            activity.mLivingFragment.endLive();
            Intent end = nextStarted(activity);
            screen.pause().stop().destroy();
            assertEquals(income, end.getLongExtra("income", -1));
            LiveFinishAuchorActivity finish = Robolectric.buildActivity(LiveFinishAuchorActivity.class, end).setup().get();
            assertEquals(String.valueOf(income), text(finish, R.id.finish_text_pepper_bean));
        } finally {
            if (PushHelper.getChatroomHelper() != null) {
                PushHelper.getChatroomHelper().close();
            }
            ChatServer.stop();
            System.clearProperty("chatroom.server");
        }
    }
}
