/*
 * Hands BusinessReceiver one chat-room packet of four messages and checks, in order, the five
 * ChatBeans the registered push callback collects. The messages are a comment, a failed join, a
 * room notice and a quit of two members, and the quit yields one push per member. The callback is
 * registered before the service starts and removed in finally, so a failed assertion cannot leave
 * it registered for later tests.
 */
package com.bralefen.sdk.imchat.push.service;

import android.content.Intent;

import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.JoinResultMessage;
import com.bralefen.comm.chatroom.MemberInfo;
import com.bralefen.comm.chatroom.MemberQuitMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.comm.chatroom.RoomNoticeMessage;
import com.bralefen.comm.im.packet.MessagePacket;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.imchat.push.PushManager;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.callback.PushCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusinessReceiverTest {

    // A chat-room packet handed to the receiver (extra "key8", as the IM layer does) reaches the room's
    // push callback as ChatBeans: a comment parsed with the room's member count, a failed join with its
    // errno and message, a room notice parsed from its payload, and one "left" push (action 16) for each
    // member who quit, with that member's uid.
    @Test
    public void chatRoomPacketReachesThePushCallback() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        // Indexes into this list are read only after the wait has seen all five pushes.
        final List<ChatBean> got = new ArrayList<>();
        PushCallback callback = new PushCallback() {
            @Override
            public void onPush(int action, Object message) {
                got.add((ChatBean) message);
            }
        };
        PushManager.getInstance().registerCallback(1, callback);
        try {
            // Type 9 is a comment; the userid inside extends becomes anchorBean.uid, as asserted
            // below.
            String comment = "{\"type\":9,\"text\":\"hello\",\"roomid\":\"r1\","
                    + "\"extends\":{\"userid\":\"30001\",\"nickname\":\"Ann\",\"liveid\":\"r1\"}}";
            List<ChatroomMessage> messages = Arrays.asList(
                    new NewMessage("r1", "30001", comment.getBytes(StandardCharsets.UTF_8), 12, 5),
                    new JoinResultMessage("r1", 3, "room closed".getBytes(StandardCharsets.UTF_8), 0, null),
                    new RoomNoticeMessage("r1", 12, "{\"type\":41,\"text\":\"welcome\",\"roomid\":\"r1\"}"),
                    new MemberQuitMessage("r1", 10, Arrays.asList(new MemberInfo("30002"), new MemberInfo("30003"))));
            // key8 is the extra from which the receiver reads the packet.
            Intent intent = new Intent().putExtra("key8", new MessagePacket(0, "chatroom", messages));
            // startCommand delivers the intent as the system would. The pushes may arrive later,
            // so the test waits for them.
            Robolectric.buildService(BusinessReceiver.class, intent).create().startCommand(0, 1);

            // Exactly five: one each for the comment, the failed join and the notice, plus one per
            // quit member.
            assertTrue(pumpUntil(() -> got.size() == 5, 30000));
            ChatBean text = got.get(0);
            assertEquals(9, text.type);
            assertEquals("hello", text.text);
            assertEquals("r1", text.roomId);
            assertEquals("30001", text.anchorBean.uid);
            assertEquals(12, text.memberCount);
            ChatBean joinFailed = got.get(1);
            assertEquals(10001, joinFailed.type);
            assertEquals(3, joinFailed.errno);
            assertEquals("room closed", joinFailed.errmsg);
            assertEquals(41, got.get(2).type);
            assertEquals("welcome", got.get(2).text);
            assertEquals(16, got.get(3).action);
            assertEquals("30002", got.get(3).anchorBean.uid);
            assertEquals(16, got.get(4).action);
            assertEquals("30003", got.get(4).anchorBean.uid);
        } finally {
            // Unregistered even when an assertion fails, because PushManager is a singleton shared
            // by every test in the run.
            PushManager.getInstance().unRegisterCallback(1, callback);
        }
    }
}
