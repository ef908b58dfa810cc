/*
 * Opens the SDK's video detail page the way the app's live list does, then checks what the page
 * shows and what it sends. Each test starts from a fresh server replacement with the account
 * cleared. openVideo asks the live list to watch a video, takes the intent it started and builds
 * the detail activity from it. It keeps the activity's controller in the static page, so tearDown
 * can pause, stop and destroy it and reset the sign-in state. The first test checks the feed, the
 * comments, the downloaded mp4 and the watch count on the server; the second signs a user in, then
 * praises, replies and deletes.
 */
package com.daldavan.chongqinghandline;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.DetailVideoActivity;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's video detail page as HJSDK.LivePlay.watchVideo opens it from the app's live list: the feed
 * and its comments from the server replacement, the mp4 downloaded and handed to the player, and a
 * signed-in user's comment, reply and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class DetailVideoTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** A server replacement of this test's own, the user signed out. */
    static void freshServer() {
        // startServer then lets calls left from an earlier test finish and drops the pooled
        // connections to the stopped server before pointing the proxies at the new one.
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
    }

    /** The page under test, destroyed afterwards so that it leaves the SDK's event bus. */
    static ActivityController<DetailVideoActivity> page;

    @After
    public void tearDown() {
        // page is still null when a test failed before openVideo built it; the check keeps
        // tearDown from throwing in that case.
        if (page != null) {
            page.pause().stop().destroy();
            page = null;
        }
        // UserManager.isLoginSuccess is static, so it is reset here; otherwise one test's sign-in
        // would reach the next.
        UserManager.isLoginSuccess = false;
        UserUtils.setUserToken("");
    }

    static DetailVideoActivity openVideo(String imei, String relateId) {
        LiveListActivity list = LiveListTest.openLiveList(imei);
        HJSDK.LivePlay.watchVideo(list, relateId);
        // The live list starts the page only once the looper runs, so it is pumped for up to 30
        // seconds until an intent is queued.
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        Intent intent = nextStarted(list);
        assertEquals(DetailVideoActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup();
        return page.get();
    }

    /** The comment row showing the given text. */
    static View row(ListView list, String text) {
        // Only the rows currently laid out as children are searched, so a comment scrolled out of
        // view is not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String feedOnServer(String relateId) throws Exception {
        // HttpURLConnection follows the JVM's HTTP proxy that startServer set, so this request
        // reaches the server replacement.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.open.liveapp.example/api/?sdk_module=feed"
                + "&sdk_method=feed.getFeed&relateid=" + relateId).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void showsTheVideoWithItsCommentsAndPlaysTheMp4() throws Exception {
        DetailVideoActivity page = openVideo("860000000000401", "V30005");
        View root = page.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.replay_comment_list);
        // The comment list fills only after the feed request is answered, so its text is awaited
        // before the page's other texts are checked.
        assertTrue(pumpUntil(() -> texts(list).contains("坐过，排队一小时"), 30000));
        assertTrue(texts(root).containsAll(Arrays.asList("长江索道一分钟", "330次观看", "27赞", "评论 1", "江边跑步的人")));

        // the mp4 is downloaded into the video folder and handed to the player; the cover gives way
        BralefenPlayView player = (BralefenPlayView) root.findViewById(R.id.feed_image_cover_view);
        assertTrue(pumpUntil(() -> ReflectionHelpers.getField(player, "videoPath") != null, 30000));
        File video = new File((String) ReflectionHelpers.getField(player, "videoPath"));
        // The size and the ftyp box type at bytes 4 to 7 show that a complete mp4 file reached the
        // player's path.
        assertEquals(49152, Files.size(video.toPath()));
        assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4, "US-ASCII"));
        assertEquals(View.GONE, root.findViewById(R.id.video_bg).getVisibility());
        // the play is counted
        assertTrue(pumpUntil(() -> {
            try {
                return feedOnServer("V30005").contains("\"watches\":331");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
    }

    @Test
    public void signedInUserCommentsRepliesAndDeletes() {
        UserUtils.setUserId("20002");
        UserUtils.setUserToken("tk-20002-3b8d");
        UserManager.isLoginSuccess = true;
        DetailVideoActivity page = openVideo("860000000000402", "V30005");
        View root = page.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.replay_comment_list);
        assertTrue(pumpUntil(() -> texts(list).contains("坐过，排队一小时"), 30000));
        // On a comment by another user the delete button stays hidden.
        assertEquals(View.GONE, row(list, "坐过，排队一小时").findViewById(R.id.replay_comment_delete).getVisibility());

        // the bar's praise keeps the video among the user's favourites
        View praise = root.findViewById(R.id.detail_edit_praise);
        assertFalse(praise.isSelected());
        praise.performClick();
        assertTrue(pumpUntil(() -> texts(root).contains("28赞"), 30000));
        assertTrue(praise.isSelected());

        // a reply to the other user's comment
        row(list, "坐过，排队一小时").findViewById(R.id.replay_comment_reply).performClick();
        // Pumps for 300 ms with a condition that never holds, only to let the reply click's
        // changes to the input bar run.
        pumpUntil(() -> false, 300);
        EditText edit = (EditText) root.findViewById(R.id.edit);
        assertEquals("回复 江边跑步的人", edit.getHint().toString());
        edit.setText("周末人少些");
        root.findViewById(R.id.btn_send).performClick();
        // The count moving to 2 shows the server took the reply and the page shows it.
        assertTrue(pumpUntil(() -> texts(list).contains("评论 2"), 30000));
        View mine = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String all = String.join("", texts(list.getChildAt(i)));
            if (all.contains("周末人少些")) {
                mine = list.getChildAt(i);
                // The reply row quotes the comment it answers, after the reply text.
                assertTrue(all, all.contains("回复@江边跑步的人:周末人少些//@江边跑步的人:坐过，排队一小时"));
            }
        }
        assertNotNull(mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.replay_comment_delete).getVisibility());

        // deleting it, after the question
        mine.findViewById(R.id.replay_comment_delete).performClick();
        // The delete asks first in a dialog; the latest dialog is polled until it shows the
        // question.
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除该评论？"), 30000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.bralefen.sdk.base.R.id.tv_ok).performClick();
        // Confirming sends the delete; the count back at 1 and the toast show that it went
        // through.
        assertTrue(pumpUntil(() -> texts(list).contains("评论 1"), 30000));
        assertEquals("评论已删除", ShadowToast.getTextOfLatestToast());
    }
}
