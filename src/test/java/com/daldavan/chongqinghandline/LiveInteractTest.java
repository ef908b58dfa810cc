package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import chatserver.ChatServer;
import stubserver.StubServer;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's interaction as the live list opens it, with the chat-room replacement running: the viewer
 * signs in through the app and the app shows the comment view again (HJSDK.UI.setViewShow, as a partner may).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class LiveInteractTest {

    private static final String ROOM = "L30001";

    private ServiceController<BusinessReceiver> receiver;
    private ChatroomHelper other;
    private ActivityController<LivePlayActivity> room;
    private final List<Packet> otherGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        startRoomServers();
        receiver = Robolectric.buildService(BusinessReceiver.class).create();
    }

    /** The server replacements a live room talks to, the chat room's included, for a user not signed in yet. */
    static void startRoomServers() {
        StubServer.stop();
        startServer();
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
        System.setProperty("chatroom.server", ChatServer.start());
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        if (other != null) {
            other.close();
        }
        stopRoomServers();
    }

    /** The room's chat-room connection and the chat-room replacement closed, the user signed out. */
    static void stopRoomServers() {
        if (PushHelper.getChatroomHelper() != null) {
            PushHelper.getChatroomHelper().close();
        }
        ChatServer.stop();
        System.clearProperty("chatroom.server");
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    /** The live room of the list's first live, its viewer signed in and a member of the room's chat room. */
    private LivePlayActivity openRoom(String imei, long... shown) throws Exception {
        LiveListActivity list = LiveListTest.openLiveList(imei);
        LiveAccountTest.signIn(list);
        for (long view : shown) {
            HJSDK.UI.setViewShow(view, true);
        }
        Intent intent = LiveRoomTest.tapRow(list, 1);
        room = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        View root = room.get().getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.video_layout), 30000));
        assertTrue(until(() -> ChatServer.isMember(ROOM, UserUtils.getUserId())));
        return room.get();
    }

    /** Another member of the room (user 20002), whose packets are kept. */
    private void otherMember() {
        other = new ChatroomHelper();
        String[] server = System.getProperty("chatroom.server").split(":");
        other.connect(server[0], Integer.parseInt(server[1]), 0, "20002", "tk-20002-3b8d", otherGot::add);
        other.join(ROOM);
        assertTrue(until(() -> ChatServer.isMember(ROOM, "20002")));
    }

    /** Whether the other member got a chat message that passes. */
    private boolean otherGets(Predicate<ChatBean> wanted) {
        return until(() -> {
            for (Packet p : otherGot) {
                for (ChatroomMessage m : other.parse(p)) {
                    ChatBean bean = new ChatBean(false);
                    if (m instanceof NewMessage && bean.parse(new String(((NewMessage) m).getContent(), StandardCharsets.UTF_8))
                            && wanted.test(bean)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private boolean until(BooleanSupplier condition) {
        return untilDelivered(receiver, condition, 10000);
    }

    /** Pumps until the condition holds, handing each intent started for BusinessReceiver to it (the system's part). */
    static boolean untilDelivered(ServiceController<BusinessReceiver> receiver, BooleanSupplier condition, long timeoutMs) {
        return pumpUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (BusinessReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                    receiver.withIntent(intent).startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    private static List<String> chatRows(View root) {
        return rows((ListView) root.findViewById(R.id.gradual_list));
    }

    private static boolean chatShows(View root, String text) {
        for (String row : chatRows(root)) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The comment bar as the viewer uses it: the comment button, the text, send. */
    private static void comment(View root, String text) {
        root.findViewById(R.id.btn_comment).performClick();
        ((EditText) root.findViewById(R.id.edit)).setText(text);
        root.findViewById(R.id.btn_send).performClick();
    }

    // The viewer's comment goes to feed.commentFeed, shows in the room's chat list and reaches the other
    // member through the chat room; the other member's comment shows in the viewer's list.
    @Test
    public void commentShowsInTheRoomAndReachesTheOtherMembers() throws Exception {
        LivePlayActivity room = openRoom("860000000000801", HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY);
        View root = room.getWindow().getDecorView();
        otherMember();
        assertTrue(LiveRoomTest.shown(root, R.id.btn_comment));

        comment(root, "洪崖洞的灯真亮");
        assertTrue(until(() -> chatShows(root, "洪崖洞的灯真亮")));
        assertTrue(otherGets(b -> b.type == 9 && "洪崖洞的灯真亮".equals(b.text) && UserUtils.getUserId().equals(b.anchorBean.uid)));
    }

    // An empty comment is refused by the bar and sent nowhere.
    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        LivePlayActivity room = openRoom("860000000000802", HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY);
        View root = room.getWindow().getDecorView();
        otherMember();
        assertTrue(until(() -> chatShows(root, "解放碑小吃队")));
        int rows = chatRows(root).size();

        comment(root, "   ");
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        pumpUntil(() -> false, 1000);
        assertEquals(rows, chatRows(root).size());
        assertFalse(otherGets(b -> b.type == 9));
    }

    // Taps on the room send hearts; the first shows the viewer's praise row, and the taps of two seconds
    // go to feed.praiseFeed as one praise, which the other member gets through the chat room.
    @Test
    public void tapsPraiseTheLiveAndReachTheOtherMembers() throws Exception {
        LivePlayActivity room = openRoom("860000000000803");
        View root = room.getWindow().getDecorView();
        otherMember();

        View overlay = (View) root.findViewById(R.id.root_interact).getParent();
        for (int i = 0; i < 3; i++) {
            overlay.performClick();
        }
        assertTrue(chatShows(root, HJSDK.User.getUserNickname()));
        advance(2000);
        assertTrue(otherGets(b -> b.type == 8 && b.num == 3 && UserUtils.getUserId().equals(b.anchorBean.uid)));
    }

    // A viewer who dropped out of the room's chat room has the comment refused (1551,
    // MessageFactory.isNotInChatRoom); the room joins the chat room again and keeps the comment in the viewer's own
    // list, and the other members never get it.
    @Test
    public void aCommentFromOutsideTheChatRoomJoinsItAgain() throws Exception {
        LivePlayActivity room = openRoom("860000000000804", HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY);
        View root = room.getWindow().getDecorView();
        otherMember();
        String me = UserUtils.getUserId();
        PushHelper.getChatroomHelper().quit(ROOM);
        assertTrue(until(() -> !ChatServer.isMember(ROOM, me)));

        comment(root, "刚才掉线了");

        assertTrue(until(() -> ChatServer.isMember(ROOM, me)));
        assertTrue(until(() -> chatShows(root, "刚才掉线了")));
        assertFalse(otherGets(b -> b.type == 9 && "刚才掉线了".equals(b.text)));
    }
}
