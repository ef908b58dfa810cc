package com.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import com.alvotec.UIPlayer;
import com.interf.CtrlCallback;
import com.interf.PlayerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Playback through UIPlayer over Android's MediaPlayer (codec style 2): the player's events pass
 * PlayerController's names, UIPlayer's names and reach a CtrlCallback (RecordManager's kind of
 * listener) under its own names, once each.
 */
@RunWith(RobolectricTestRunner.class)
public class UIPlayerCallbackTest {

    @Test
    public void mediaPlayerEventsReachCtrlCallback() {
        String url = "http://media.example/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Events events = new Events();
        UIPlayer player = new UIPlayer();
        player.setListener(events);

        assertEquals(0, player.createPlayer(new NoParams(), 0, 2));
        player.setDataSourceEx(url, "", 0);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        // prepared; codec style 2 then reports "ready to start" (0, 0), which a CtrlCallback takes as its size change
        assertEquals("[prepared, size 0x0]", events.calls.toString());

        // start asks the listener first; the first start seeks to the start position (0), then plays to the end
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("[prepared, size 0x0, canStart, seekComplete, completed]", events.calls.toString());
        player.release();
    }

    static class NoParams implements PlayerParams {
        public void onInit(int result) { }
        public void beforePlay(int value) { }
        public void afterPlay(int value) { }
        public void beforePause(int value) { }
        public void afterPause(int value) { }
    }

    static class Events implements CtrlCallback {
        final List<String> calls = new ArrayList<>();

        public void onCtrlPrepared() { calls.add("prepared"); }
        public void onCtrlCompletion() { calls.add("completed"); }
        public boolean onCtrlError(int what, int extra) { calls.add("error " + what); return true; }
        public void onCtrlStopped() { calls.add("seekComplete"); }
        public boolean onCtrlIsCanStart() { calls.add("canStart"); return true; }
        public void onVideoSizeChanged(int width, int height) { calls.add("size " + width + "x" + height); }
        public void onTextureUpdated(int value) { }
        public void onVideoInfo(int a, int b, int c, int d) { calls.add("videoInfo"); }
        public void onCtrlStatus(int status, int value, long position, long duration) { calls.add("status"); }
        public boolean onCtrlInfo(int what, int extra) { calls.add("info " + what); return true; }
        public void onSurfaceCreated(SurfaceHolder holder) { calls.add("surface"); }
    }
}
