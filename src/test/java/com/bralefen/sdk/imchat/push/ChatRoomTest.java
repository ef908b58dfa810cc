/*
 * Runs the chat-room path end to end against a local chat server. One user enters a room through
 * ChatRoom and a second connects directly with ChatroomHelper. Comments, praise and silencing go
 * through HttpClient requests. Pushes to the first user arrive as started service intents;
 * delivered hands them to a BusinessReceiver, and PushManager passes them to the registered
 * callback, which collects them in pushed. setUp signs in, starts the server, publishes its
 * host:port as the chatroom.server property, registers the callback and creates the service.
 * tearDown reverses these steps, closing both chat-room connections before stopping the server.
 */
package com.bralefen.sdk.imchat.push;

import android.content.Intent;

import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.callback.PushCallback;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;
import com.bralefen.sdk.liveinteract.notice.MessageFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import chatserver.ChatServer;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private static final String ROOM = "L30001"; // a live of 20001

    /**
     * A copy-on-write list lets delivered iterate the pushes while the callback keeps adding,
     * without a ConcurrentModificationException.
     */
    private final List<ChatBean> pushed = new CopyOnWriteArrayList<>();
    /**
     * Every push is cast to ChatBean and its action code is dropped, so the predicates can test
     * only the bean's fields.
     */
    private final PushCallback callback = (action, message) -> pushed.add((ChatBean) message);
    private ServiceController<BusinessReceiver> receiver;
    /**
     * The second member's connection, set only by the first test; tearDown closes it only when it
     * is present.
     */
    private ChatroomHelper other;

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20001");
        UserUtils.setUserToken("tk-20001-7c1e");
        // ChatServer.start returns the host:port string that the first test later splits to
        // connect the second member.
        System.setProperty("chatroom.server", ChatServer.start());
        PushManager.getInstance().registerCallback(1, callback);
        // Only created here. Each pass of delivered feeds the started intents through this one
        // instance's startCommand.
        receiver = Robolectric.buildService(BusinessReceiver.class).create();
    }

    @After
    public void tearDown() {
        PushManager.getInstance().unRegisterCallback(1, callback);
        if (other != null) {
            other.close();
        }
        if (PushHelper.getChatroomHelper() != null) {
            PushHelper.getChatroomHelper().close();
        }
        ChatServer.stop();
        System.clearProperty("chatroom.server");
        SdkCall.tearDownSdk();
    }

    // The member who entered through ChatRoom gets the room's audience on joining, sees another member
    // join and that member's comment (through BusinessReceiver and PushManager); the other member gets
    // this one's praise.
    @Test
    public void membersOfARoomGetEachOthersMessages() {
        new ChatRoom(ROOM).enterRoom(ROOM);
        // Type 14 with an audience of exactly one: on joining, the entering user is the room's
        // only member.
        assertTrue(delivered(b -> b.type == 14 && ROOM.equals(b.roomId) && b.audiences.size() == 1));

        List<Packet> otherGot = new CopyOnWriteArrayList<>();
        other = new ChatroomHelper();
        String[] server = System.getProperty("chatroom.server").split(":");
        other.connect(server[0], Integer.parseInt(server[1]), 0, "20002", "tk-20002-3b8d", otherGot::add);
        other.join(ROOM);
        // Type 10 is the push telling the first user that 20002 joined, with that member's uid and
        // nickname.
        assertTrue(delivered(b -> b.type == 10 && "20002".equals(b.anchorBean.uid)
                && "解放碑小吃队".equals(b.anchorBean.nickname)));

        SdkCall<BaseBean> sent = comment("tk-20002-3b8d", "今晚江边风大");
        // errmsg is the assertion message, so a refused comment fails with the server's own
        // reason.
        assertEquals(sent.errmsg, 0, sent.errno);
        assertTrue(delivered(b -> b.type == 9 && "今晚江边风大".equals(b.text) && "20002".equals(b.anchorBean.uid)));

        Map<String, String> params = new HashMap<>();
        params.put("liveid", ROOM);
        params.put("num", "3");
        // The liveid and num parameters are placed in the URL by formatUrlByMethod; errno 0 means
        // the server accepted the praise.
        assertEquals(0, call(new ModelRequestListenerCall(), HttpUtils.formatUrlByMethod(HttpConstant.FEED.praiseFeed, params)).errno);
        // One ChatBean is reused as the parse target. parse returns true when it filled the
        // fields, and those fields stay set once the loop returns true.
        ChatBean praise = new ChatBean(false);
        assertTrue(pumpUntil(() -> {
            for (Packet p : otherGot) {
                // The second member's raw packets are parsed with the first member's helper, and
                // each NewMessage's content is decoded as UTF-8 JSON before type 8 is matched.
                for (ChatroomMessage m : PushHelper.getChatroomHelper().parse(p)) {
                    if (m instanceof NewMessage && praise.parse(new String(((NewMessage) m).getContent(), StandardCharsets.UTF_8))
                            && praise.type == 8) {
                        return true;
                    }
                }
            }
            return false;
        }, 30000));
        assertEquals("20001", praise.anchorBean.uid);
        // The count 3 comes from the num parameter of the praise request, and the sender is the
        // signed-in 20001.
        assertEquals(3, praise.num);
    }

    // Refused comments: a sender outside the room's chat room (the fragment joins again), a token that is
    // no sign-in, a sender the anchor silenced.
    @Test
    public void commentsAreRefusedByTheRoomsRules() {
        SdkCall<BaseBean> outside = comment("tk-20003-9a4f", "有人吗");
        // 20003 never joined this room's chat room, so the comment is answered with an errno that
        // MessageFactory classes as not-in-chat-room.
        assertTrue(MessageFactory.isNotInChatRoom(outside.errno));

        assertEquals("登录信息无效，请重新登录", MessageFactory.getErrorText(comment("tk-stale", "有人吗").errno));

        Map<String, String> params = new HashMap<>();
        params.put("rid", ROOM);
        params.put("uid", "20003");
        // silenceUser with rid and uid silences 20003 in this room. The same comment as before is
        // then refused with the silenced text.
        assertEquals(0, call(new ModelRequestListenerCall(), HttpUtils.formatUrlByMethod(HttpConstant.Login.silenceUser, params)).errno);
        assertEquals("你已被禁言，暂时不能发言", MessageFactory.getErrorText(comment("tk-20003-9a4f", "有人吗").errno));
    }

    // What the Android system does for the service: each intent started for BusinessReceiver reaches it.
    private boolean delivered(Predicate<ChatBean> wanted) {
        // Each pass first drains every service intent started on the application through the one
        // receiver, then scans all pushes so far. After 10 seconds without a match it returns
        // false.
        return pumpUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                receiver.withIntent(intent).startCommand(0, 1);
            }
            for (ChatBean b : pushed) {
                if (wanted.test(b)) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    // feed.commentFeed as BaseInteractFragment.sendCommentRequest posts it
    private static SdkCall<BaseBean> comment(String token, String content) {
        ModelRequestListenerCall listener = new ModelRequestListenerCall();
        // The POST parameters mirror the fragment's comment request. call instead builds the
        // request from a URL alone.
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.FEED.commentFeed, listener);
        request.addPostParameter("liveid", ROOM);
        request.addPostParameter("content", content);
        request.addPostParameter("token", token);
        HttpClient.addRequest(request);
        // Returns the SdkCall that the listener completes from onResponse or onFailure, so callers
        // read errno and errmsg from it.
        return listener.call.await();
    }

    private static SdkCall<BaseBean> call(ModelRequestListenerCall listener, String url) {
        HttpClient.addRequest(new ModelRequest<>(url, listener));
        return listener.call.await();
    }

    /**
     * Bridges HttpClient's listener to SdkCall. A response completes the call with ok; a failure
     * completes it with the HttpError, errno and errmsg, which the tests read back.
     */
    private static final class ModelRequestListenerCall implements ModelRequestListener<BaseBean> {
        final SdkCall<BaseBean> call = new SdkCall<>();

        @Override
        public void onResponse(BaseBean response) {
            call.ok(response);
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg) {
            call.fail(error, errno, errmsg);
        }
    }
}
