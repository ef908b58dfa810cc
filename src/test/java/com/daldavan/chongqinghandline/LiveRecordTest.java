package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.view.Surface;
import android.view.View;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.liveplay.HJLivePlaySDK;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.bralefen.sdk.liveplay.record.view.LiveRecordView;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;


import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a short video in a live room opened from the live list: the record button (signed in, plugin 3)
 * opens the recorder; the user grants the screen capture, the recorder captures the room's screen through
 * the virtual display into the engine stand-in, and on stop the output file is uploaded and published.
 * The test plays the device's part: the system's screen-capture consent and projection, and the compositor
 * that draws the screen into the virtual display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPluginLoader.class, ShadowScreenImage.class})
public class LiveRecordTest {

    @Before
    public void setUp() {
        DetailVideoTest.freshServer();
    }

    /** The phone's system UI that asks the user's consent to capture the screen. */
    static void deviceCanCaptureTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName consent = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent().getComponent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(consent);
    }

    /** The system's answer to a granted consent: a projection token (the projection service's side). */
    static Intent grantedProjection() {
        Binder token = new Binder() {
            final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                    IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                    (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        if (method.getName().equals("asBinder")) return this;
                        if (type == boolean.class) return true;
                        if (type == int.class) return 0;
                        if (type == long.class) return 0L;
                        return null;
                    });

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }

    /**
     * The compositor: draws the room's screen into the recorder's virtual display, a frame each 100 ms of the
     * wall clock (the recorder drops frames closer than its frame interval and times the video by the wall clock),
     * until the given wall-clock time has passed.
     */
    static void drawFramesFor(Activity room, long wallMillis) {
        ImageReader reader = ReflectionHelpers.getField(RecordManager.getInstance(), "imageReader");
        assertNotNull("no virtual display", reader);
        View screen = room.getWindow().getDecorView();
        long end = System.currentTimeMillis() + wallMillis;
        while (System.currentTimeMillis() < end) {
            Surface surface = reader.getSurface();
            Canvas canvas = surface.lockCanvas(null);
            screen.draw(canvas);
            surface.unlockCanvasAndPost(canvas);
            advance(100);
            pumpUntil(() -> false, 100);
        }
    }

    static LivePlayActivity openRoom(String imei) {
        try {
            LiveRoomTest.tapRow(LiveListTest.openLiveList(imei), 1);
        } catch (AssertionError firstInThisRun) {
            // the SDK's first start in a run is not ready for the first tap
        }
        LiveListActivity list = LiveListTest.openLiveList(imei);
        Intent intent = LiveRoomTest.tapRow(list, 1);
        ActivityController<LivePlayActivity> room = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        View root = room.get().getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.video_layout), 15000));
        return room.get();
    }

    static boolean recorderShown(View root) {
        return root.findViewById(R.id.btnStartRecord) != null && LiveRoomTest.shown(root, R.id.btnStartRecord);
    }

    // Record in a live room opened from the app's list; on stop the video is uploaded block by block to the
    // upload replacement, published as one of the live's moments, and the app toasts its completion.
    @Test
    public void aVideoRecordedInTheLiveRoomIsUploadedAndTheAppToastsIt() throws Exception {
        deviceCanCaptureTheScreen();
        LivePlayActivity room = openRoom("860000000000301");
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.btn_record_video), 15000));

        root.findViewById(R.id.btn_record_video).performClick();
        LiveAccountTest.answerLogin(room, true);
        if (!pumpUntil(() -> recorderShown(root), 15000)) {
            // the plugin's download may fail once (the server replacement drops a reused connection): tap again
            root.findViewById(R.id.btn_record_video).performClick();
        }
        assertTrue(pumpUntil(() -> recorderShown(root), 30000));
        String liveId = ReflectionHelpers.getField(find(root, LiveRecordView.class), "roomId");
        SdkCall<Integer> before = new SdkCall<>();
        HJLivePlaySDK.Record.getRecordCount(liveId, LiveAccountTest.into(before));
        int moments = before.await().value;

        root.findViewById(R.id.btnStartRecord).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(room).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(room).receiveResult(consent.intent, Activity.RESULT_OK, grantedProjection());
        // the recorder starts once its end picture is drawn (it retries each second of the looper's clock)
        RecordManager rm = RecordManager.getInstance();
        assertTrue(pumpUntil(() -> {
            advance(200);
            return ReflectionHelpers.getField(rm, "imageReader") != null && LiveRoomTest.shown(root, R.id.btnStopRecord);
        }, 30000));

        // past the shortest video the recorder keeps (5 s of the wall clock in the cloud control's config)
        drawFramesFor(room, 7000);
        root.findViewById(R.id.btnStopRecord).performClick();

        assertTrue(pumpUntil(() -> "小视频录制完成".equals(ShadowToast.getTextOfLatestToast()), 30000));
        SdkCall<Integer> after = new SdkCall<>();
        HJLivePlaySDK.Record.getRecordCount(liveId, LiveAccountTest.into(after));
        assertEquals(Integer.valueOf(moments + 1), after.await().value);
    }
}
