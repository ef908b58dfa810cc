/*
 * Opens the SDK's live and replay rooms from the app's live list under Robolectric, against a stub
 * server restarted before every test. tapRow clicks a list row and returns the intent the list
 * started; each test builds the room activity from that intent and pumps until the video layout is
 * visible before checking the overlay. The overlay check counts a view as shown only when it is
 * VISIBLE. Replay progress is driven by advancing the looper's clock, so its checks allow for
 * drift through assertNear.
 */
package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.liveplay.replay.ReplayActivity;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's rooms as the live list opens them: a row's tap asks the SDK for the feed and watches it,
 * the live room or the replay room plays on the player stand-in under the overlay the app configured
 * (only the close button and the replay control left shown), with the app's partner view in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class LiveRoomTest {

    /** A fresh server (what earlier tests kept, such as ended lives, is dropped). */
    @Before
    public void setUp() {
        // Stopping before starting drops server state from earlier tests, such as L30001 ended
        // through feed.liveStop; without it a later test's row 1 could open an ended live.
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
    }

    /** The room the list's row (flat position: the groups' headers count) opens. */
    static Intent tapRow(LiveListActivity list, int flatPosition) {
        // The position counts group headers, so 1 is the first entry under the first header; the
        // clicked view is null and the id 0.
        LiveListTest.listView(list).performItemClick(null, flatPosition, 0);
        // Only peeks at the started intent, so nextStarted can still take it off the queue.
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        return nextStarted(list);
    }

    /** Progress is reported each second of the looper's clock, which other screens' animations move on a little too. */
    static void assertNear(int expected, int actual) {
        // The bound is strict: expected 3000 passes for 3400 but fails for 4000.
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 1000);
    }

    static boolean shown(View root, int id) {
        // INVISIBLE and GONE both give false; an id missing from the tree throws a
        // NullPointerException instead, so callers that may not find the view check for null
        // first.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void liveRoomPlaysUnderTheOverlayWithThePartnerViewAndCloses() {
        LiveListActivity list = LiveListTest.openLiveList("860000000000301");
        Intent intent = tapRow(list, 1);
        assertEquals(LivePlayActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LivePlayActivity> room = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        View root = room.get().getWindow().getDecorView();
        assertTrue(pumpUntil(() -> shown(root, R.id.video_layout), 30000));
        assertFalse(shown(root, R.id.image_bg));
        assertNotNull(ReflectionHelpers.getField(list, "mLivePlayChannel"));
        assertTrue(texts(root).contains("正在直播"));
        assertTrue(shown(root, R.id.layout_close));
        // Views the overlay configuration hides; the entry name makes a failure say which one
        // showed.
        for (int hidden : new int[]{R.id.play_host, R.id.user_horizonl_list_layout, R.id.btn_present_gift,
                R.id.btn_share, R.id.layout_income, R.id.btn_hide_comment, R.id.btn_comment}) {
            assertFalse(root.getResources().getResourceEntryName(hidden), shown(root, hidden));
        }
        assertFalse(shown(root, R.id.root_finish_view));

        root.findViewById(R.id.layout_close).performClick();
        // Finishing may need a few looper turns, so the wait's result is ignored and the assertion
        // below decides.
        pumpUntil(() -> room.get().isFinishing(), 2000);
        assertTrue(room.get().isFinishing());
        // Runs the rest of the lifecycle, which releases the list's channel.
        room.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(list, "mLivePlayChannel"));
    }

    @Test
    public void liveEndedBeforeTheRoomOpenedShowsTheFinishView() {
        LiveListActivity list = LiveListTest.openLiveList("860000000000302");
        Intent intent = tapRow(list, 1);
        // the anchor's phone ends the live meanwhile
        assertTrue(LiveListTest.get("http://api.open.liveapp.example/api/?sdk_module=feed&sdk_method=feed.liveStop"
                + "&userid=20001&liveid=L30001&duration=600").contains("\"errno\":0"));

        LivePlayActivity room = (LivePlayActivity) start(intent);
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> shown(root, R.id.root_finish_view), 30000));
        assertFalse(shown(root, R.id.root_interact));
        assertTrue(texts(root).containsAll(Arrays.asList("山城夜话", "直播已结束", "1280人看过")));
        root.findViewById(R.id.tv_go_square).performClick();
        pumpUntil(room::isFinishing, 2000);
        assertTrue(room.isFinishing());
    }

    @Test
    public void replayPlaysSeeksAndPauses() {
        LiveListActivity list = LiveListTest.openLiveList("860000000000303");
        // Position 4 is the replayed feed; row 1 is the live one.
        Intent intent = tapRow(list, 4);
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ReplayActivity> controller = Robolectric.buildActivity(ReplayActivity.class, intent).setup();
        ReplayActivity room = controller.get();
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> shown(root, R.id.video_layout), 30000));
        assertNotNull(ReflectionHelpers.getField(list, "mLivePlayChannel"));
        assertTrue(texts(root).contains("正在直播"));
        assertTrue(shown(root, R.id.replay_control));
        assertTrue(shown(root, R.id.replay_play));
        assertFalse(shown(root, R.id.replay_vote_total));

        SeekBar seek = (SeekBar) root.findViewById(R.id.replay_progress);
        TextView left = (TextView) root.findViewById(R.id.replay_seek);
        // After 3 s of the looper's clock the progress is about 3000 of 180000 ms, so the
        // remaining time is 177 s, shown as -02:57.
        advance(3000);
        assertEquals(180000, seek.getMax());
        assertNear(3000, seek.getProgress());
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("-02:5"));

        // the user drags the bar to the middle
        seek.setProgress(90000);
        // The listener is read by reflection because setProgress alone does not end a drag;
        // onStopTrackingTouch makes the room seek as a real release would. After 2 s more the
        // progress is about 92000, leaving 88 s, shown as -01:28.
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(seek, "mOnSeekBarChangeListener");
        drag.onStopTrackingTouch(seek);
        advance(2000);
        assertNear(92000, seek.getProgress());
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("-01:2"));

        // The first tap pauses, so 5 s of clock leave the progress unchanged; the second tap
        // resumes it.
        root.findViewById(R.id.replay_play).performClick();
        int paused = seek.getProgress();
        advance(5000);
        assertEquals(paused, seek.getProgress());
        root.findViewById(R.id.replay_play).performClick();
        advance(2000);
        assertNear(paused + 2000, seek.getProgress());
        controller.pause().stop().destroy();
    }
}
