/*
 * Runs FeedHttpManager calls against the local server as user 20003. Each helper wraps one call in
 * an SdkCall whose listener records the outcome, and await pumps the looper until it arrives. The
 * first test takes one reply through send, list and delete, reading the reply count first so that
 * every later check is relative to it. The second reads one live feed, then its share text, then a
 * delete the server refuses.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.user.bean.ShareContentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedHttpManagerTest {

    private final FeedHttpManager feeds = FeedHttpManager.getInstance();

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
    }

    @After
    public void tearDown() {
        SdkCall.tearDownSdk();
    }

    private SdkCall<ReplyInfo> replies(String pid) {
        SdkCall<ReplyInfo> call = new SdkCall<>();
        feeds.getReplies(pid, null, new ModelRequestListener<ReplyInfo>() {
            @Override
            public void onResponse(ReplyInfo response) {
                call.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                call.fail(error, errno, errmsg);
            }
        });
        return call.await();
    }

    /**
     * send chooses between two calls. sendReply answers reply id with fixed text as a video reply,
     * and deleteReply removes reply id. Both report through the same listener, so the caller reads
     * a single SdkCall either way.
     */
    private SdkCall<ReplyBean> reply(boolean send, String pid, String id) {
        SdkCall<ReplyBean> call = new SdkCall<>();
        ModelRequestListener<ReplyBean> listener = new ModelRequestListener<ReplyBean>() {
            @Override
            public void onResponse(ReplyBean response) {
                call.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                call.fail(error, errno, errmsg);
            }
        };
        if (send) {
            feeds.sendReply(pid, id, "我也坐过，夜里人少", HttpConstant.REPLY.reply_Type_video, listener);
        } else {
            feeds.deleteReply(pid, id, listener);
        }
        return call.await();
    }

    // A reply sent is kept: it quotes the reply it answers, leads the list, and goes when deleted.
    @Test
    public void aSentReplyIsListedThenDeleted() {
        // Only differences from this starting total are checked, so the test holds however many
        // replies V30005 already had.
        int before = replies("V30005").value.total;
        SdkCall<ReplyBean> sent = reply(true, "V30005", "3");
        assertFalse(sent.errmsg, sent.failed);
        assertTrue(sent.onMainThread);
        assertEquals("20003", sent.value.user.uid);
        assertEquals("江边跑步的人", sent.value.user.nickname);
        // The new reply quotes reply 3, the one it answered, and carries the signed-in user's own
        // profile.
        assertEquals("坐过，排队一小时", sent.value.quote.content);

        ReplyInfo listed = replies("V30005").value;
        assertEquals(before + 1, listed.total);
        // The reply just sent must lead the list, matched by the rid that the send returned.
        assertEquals(sent.value.rid, listed.replies.get(0).rid);
        assertEquals("我也坐过，夜里人少", listed.replies.get(0).content);

        assertEquals(sent.value.rid, reply(false, "V30005", sent.value.rid).value.rid);
        assertEquals(before, replies("V30005").value.total);
        // Deleting the same rid a second time fails and reports errno 1507.
        assertEquals(1507, reply(false, "V30005", sent.value.rid).errno);
    }

    @Test
    public void oneFeedItsShareTextsAndSomeoneElsesDelete() {
        SdkCall<FocusInfo> feed = new SdkCall<>();
        feeds.getFeed("L30001", false, new ModelRequestListener<FocusInfo>() {
            @Override
            public void onResponse(FocusInfo response) {
                feed.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                feed.fail(error, errno, errmsg);
            }
        });
        feed.await();
        assertFalse(feed.errmsg, feed.failed);
        assertEquals(FocusInfo.TYPE_LIVE, feed.value.type);
        assertEquals("山城夜话", feed.value.author.nickname);
        assertEquals("洪崖洞夜景直播", feed.value.feed.title);
        // The feed's own reply count must equal the number of replies the answer carried with it.
        assertEquals(feed.value.feed.replies, feed.value.replies.size());

        SdkCall<ShareContentBean> share = new SdkCall<>();
        feeds.getShareInfo("L30001", "20001", "洪崖洞夜景直播", 1, "weixin", new ModelRequestListener<ShareContentBean>() {
            @Override
            public void onResponse(ShareContentBean response) {
                share.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                share.fail(error, errno, errmsg);
            }
        });
        share.await();
        // The share title keeps its {nickname} placeholder unfilled, and the share image is the
        // feed's own image.
        assertEquals("{nickname}正在直播", share.value.title);
        assertEquals(feed.value.feed.image, share.value.image);

        SdkCall<BaseBean> delete = new SdkCall<>();
        feeds.deleteFeed("L30001", new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                delete.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                delete.fail(error, errno, errmsg);
            }
        });
        // The feed's author is another user than 20003, so this delete fails with errno 1004.
        assertEquals(1004, delete.await().errno);
    }
}
