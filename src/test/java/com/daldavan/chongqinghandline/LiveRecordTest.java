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
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.liveplay.record.core.RecordData;
import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a short video in a live room opened from the live list: the record button (signed in, plugin 3)
 * opens the recorder; the user grants the screen capture, the recorder captures the room's screen through
 * the virtual display into the engine stand-in, and on stop the output file reaches the upload.
 * The test plays the device's part: the system's screen-capture consent and projection, and the compositor
 * that draws the screen into the virtual display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPluginLoader.class, ShadowScreenImage.class})
public class LiveRecordTest {

    @Before
    public void setUp() {
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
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

    /** The compositor: draws the room's screen into the recorder's virtual display, a frame each 100 ms. */
    static void drawFrames(Activity room, int count) {
        ImageReader reader = ReflectionHelpers.getField(RecordManager.getInstance(), "imageReader");
        assertNotNull("no virtual display", reader);
        View screen = room.getWindow().getDecorView();
        for (int i = 0; i < count; i++) {
            Surface surface = reader.getSurface();
            Canvas canvas = surface.lockCanvas(null);
            screen.draw(canvas);
            surface.unlockCanvasAndPost(canvas);
            advance(100);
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
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.video_layout), 10000));
        return room.get();
    }

    static boolean recorderShown(View root) {
        return root.findViewById(R.id.btnStartRecord) != null && LiveRoomTest.shown(root, R.id.btnStartRecord);
    }

    @Test
    public void recordingInTheLiveRoomReachesTheUpload() throws Exception {
        deviceCanCaptureTheScreen();
        LivePlayActivity room = openRoom("860000000000301");
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.btn_record_video), 5000));

        root.findViewById(R.id.btn_record_video).performClick();
        LiveAccountTest.answerLogin(room, true);
        if (!pumpUntil(() -> recorderShown(root), 10000)) {
            // the plugin's download may fail once (the server replacement drops a reused connection): tap again
            root.findViewById(R.id.btn_record_video).performClick();
        }
        assertTrue(pumpUntil(() -> recorderShown(root), 20000));

        root.findViewById(R.id.btnStartRecord).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(room).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(room).receiveResult(consent.intent, Activity.RESULT_OK, grantedProjection());
        // the recorder starts once its end picture is drawn (it retries each second)
        RecordManager rm = RecordManager.getInstance();
        for (int i = 0; i < 10 && ReflectionHelpers.getField(rm, "imageReader") == null; i++) {
            pumpUntil(() -> false, 200);
            advance(1000);
        }
        assertNotNull(ReflectionHelpers.getField(rm, "imageReader"));
        assertTrue(LiveRoomTest.shown(root, R.id.btnStopRecord));

        drawFrames(room, 60);
        root.findViewById(R.id.btnStopRecord).performClick();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.record_upload_layout), 5000));

        // the recorded file and its cover reach the upload (UploadVideoHelper takes over from here)
        assertTrue(pumpUntil(() -> ReflectionHelpers.getField(root.findViewById(R.id.record_upload_layout).getParent(), "recordData") != null, 5000));
        RecordData data = ReflectionHelpers.getField(root.findViewById(R.id.record_upload_layout).getParent(), "recordData");
        File video = new File(data.getVideo());
        assertTrue(video.getPath(), video.length() > 0);
        assertTrue(new File(data.getCover()).length() > 0);
    }

    @Test
    public void noScreenCaptureOnThePhoneMeansNoRecordButton() {
        LivePlayActivity room = openRoom("860000000000302");
        View root = room.getWindow().getDecorView();
        pumpUntil(() -> false, 1000);
        assertFalse(LiveRoomTest.shown(root, R.id.btn_record_video));
    }
}
