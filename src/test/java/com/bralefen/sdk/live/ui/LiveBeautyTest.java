package com.bralefen.sdk.live.ui;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.face.FaceTracker;
import com.bralefen.sdk.live.stream.BeautyModelManager;
import com.bralefen.sdk.live.ui.fair.BeautyDialog;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuDialog;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's beauty and face-effect panels in the live room (InteractFragment's 美颜 and 贴纸 buttons, shown when the
 * partner turns the features on): the effects the SDK's server lists, downloaded, unpacked and applied.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBeautyTest {

    @Before
    public void setUp() {
        GoLiveTest.freshPhone();
        FileUtils.deleteFile(HJDirUtils.getFaceuDir());
        BeautyModelManager.clearModel();
    }

    private ActivityController<HDLiveActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.get().mLivingFragment.endLive();
            screen.pause().stop().destroy();
        }
        HJLiveSDK.setSupportFaceuFeature(false);
        HJLiveSDK.setSupportMeiyanFeature(false);
        UserManager.isLoginSuccess = false;
        com.daldavan.chongqinghandline.utils.PrefController.clearAccount();
        com.bralefen.sdk.hjbase.env.SDKCore.getInstance().clearAllCallbacks();
        SdkCall.tearDownSdk();
    }

    /** The anchor's live screen, gone live from the prepare screen. */
    private ActivityController<HDLiveActivity> goLive(String title) {
        screen = Robolectric.buildActivity(HDLiveActivity.class, GoLiveTest.prepared(title)).setup();
        return screen;
    }

    /** The face-effect panel the 贴纸 button opens, once the beauty plugin and the face model are fetched; its icons. */
    private List<ImageView> openFaceuPanel() {
        // the partner turns the face effects on: the SDK asks its server for the effect list
        HJLiveSDK.setSupportFaceuFeature(true);
        assertTrue(pumpUntil(() -> PreferenceManager.getString("faceu_data").contains("F2001"), 15000));
        View button = goLive("磁器口试贴纸").get().findViewById(R.id.btn_faceu_top);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof FaceuDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertTrue(BeautyModelManager.isModelReady());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ImageView> icons = new ArrayList<>();
        assertTrue(pumpUntil(() -> {
            icons.clear();
            collect(dialog.getWindow().getDecorView(), icons);
            return icons.size() > 0;
        }, 15000));
        return icons;
    }

    // the panel lists the served effects of every category but the mask one (cute F1001, F1002, F1003, makeup F2001);
    // a chosen effect is downloaded, unpacked into the effect folder (its zip removed) and given to the renderer
    @Test
    public void aChosenFaceEffectIsDownloadedUnpackedAndApplied() throws Exception {
        List<ImageView> icons = openFaceuPanel();
        assertEquals(4, icons.size());
        FaceTracker tracker = tracker(screen.get());
        assertFalse(tracker.hasEffect());

        icons.get(0).performClick();
        assertTrue(pumpUntil(tracker::hasEffect, 30000));
        assertFalse(tracker.isMakeupEffect());
        File faceu = new File(HJDirUtils.getFaceuDir());
        assertEquals(Arrays.asList("F1001"), Arrays.asList(faceu.list()));
        assertEquals(2048, new File(faceu, "F1001/image.png").length());
        assertTrue(new File(faceu, "F1001/config").isFile());

        // the makeup effect of the second category takes its place
        icons.get(3).performClick();
        assertTrue(pumpUntil(tracker::isMakeupEffect, 30000));
        assertTrue(new File(faceu, "F2001/point95").isFile());
    }

    // an effect whose zip the download host no longer keeps: the renderer is still asked, finds nothing unpacked
    // and draws no effect
    @Test
    public void anEffectThatFailsToDownloadIsNotApplied() throws Exception {
        List<ImageView> icons = openFaceuPanel();
        FaceTracker tracker = tracker(screen.get());
        assertFalse(tracker.isEnabled());
        icons.get(2).performClick();
        assertTrue(pumpUntil(tracker::isEnabled, 30000));
        assertFalse(tracker.hasEffect());
        assertEquals(0, new File(HJDirUtils.getFaceuDir()).list().length);
    }

    // the 美颜 button opens four sliders; slimming (the last) has the camera hand its frames to face detection
    @Test
    public void theSlimmingSliderFeedsCameraFramesToFaceDetection() {
        HJLiveSDK.setSupportMeiyanFeature(true);
        View button = goLive("磁器口试美颜").get().findViewById(R.id.btn_beauty_top);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof BeautyDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        List<SeekBar> sliders = new ArrayList<>();
        collectSliders(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sliders);
        assertEquals(4, sliders.size());
        Camera camera = ((HDLivingFragment) screen.get().mLivingFragment).livePlayer.cameraController.getCamera();
        assertTrue(shadowOf(camera).getAddedCallbackBuffers().isEmpty());
        // the user drags it to 60 of 100
        shadowOf(sliders.get(3)).getOnSeekBarChangeListener().onProgressChanged(sliders.get(3), 60, true);
        assertFalse(shadowOf(camera).getAddedCallbackBuffers().isEmpty());
    }

    static FaceTracker tracker(HDLiveActivity activity) throws Exception {
        Field filter = com.bralefen.sdk.live.stream.LivingManager.class.getDeclaredField("filter");
        filter.setAccessible(true);
        return (FaceTracker) filter.get(((HDLivingFragment) activity.mLivingFragment).livePlayer);
    }

    static void collectSliders(View view, List<SeekBar> out) {
        if (view instanceof SeekBar) {
            out.add((SeekBar) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSliders(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void collect(View view, List<ImageView> out) {
        if (view instanceof ImageView && view.getId() == R.id.img && view.getVisibility() == View.VISIBLE) {
            out.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
