package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.replay.ReplayActivity;
import com.bralefen.sdk.shell.HJSDK;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replay room's comments: the SDK downloads the replay's comment index and part files from the server
 * replacement and adds each comment to the room's comment list when playback reaches its second (the
 * subtitle clock runs in real time, so this test waits a few real seconds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class ReplayCommentsTest {

    @Before
    public void setUp() {
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
    }

    static boolean hasRow(ListView chat, String text) {
        for (String row : rows(chat)) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commentsComeAtTheirPlaybackSecondAndFollowASeek() {
        LiveListActivity list = LiveListTest.openLiveList("860000000000311");
        // the SDK's start runs on; a row's tap before it is ignored
        assertTrue(pumpUntil(() -> ReflectionHelpers.<Boolean>getStaticField(HJSDK.class, "sInitialized"), 30000));
        LiveListTest.listView(list).performItemClick(null, 4, 0);
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        Intent intent = nextStarted(list);
        ReplayActivity room = (ReplayActivity) start(intent);
        View root = room.getWindow().getDecorView();
        ListView chat = (ListView) root.findViewById(R.id.play_comment_listview).findViewById(R.id.gradual_list);

        // the comment of second 5 comes; the one of second 92 is not due yet
        assertTrue(pumpUntil(() -> hasRow(chat, "跑完去吃碗小面"), 15000));
        List<String> early = rows(chat);
        assertTrue(early.toString(), early.stream().anyMatch(r -> r.contains("跑完去吃碗小面") && r.contains("解放碑小吃队")));
        assertFalse(hasRow(chat, "过了海棠溪了"));

        // the user drags the bar to second 90: the list starts over with the comments from there
        SeekBar seek = (SeekBar) root.findViewById(R.id.replay_progress);
        advance(1000);
        assertEquals(180000, seek.getMax());
        seek.setProgress(90000);
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(seek, "mOnSeekBarChangeListener");
        drag.onStopTrackingTouch(seek);
        assertTrue(pumpUntil(() -> hasRow(chat, "过了海棠溪了"), 30000));
        assertFalse(hasRow(chat, "跑完去吃碗小面"));
        assertFalse(hasRow(chat, "明天一起跑"));
    }
}
