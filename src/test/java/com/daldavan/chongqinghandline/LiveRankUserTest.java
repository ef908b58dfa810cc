package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;
import com.bralefen.sdk.liveinteract.ranklist.HostRankListFragmentsActivity;
import com.bralefen.sdk.liveinteract.user.KickUserListManager;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import chatserver.ChatServer;
import stubserver.SdkServerState;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's rank lists, user cards and activity label, in the room the app's live list opens, with the chat-room
 * replacement running and the room's views shown again (as a partner app may).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class LiveRankUserTest {

    private static final String ROOM = "L30001";
    private static final String API = "http://api.open.liveapp.example/api/?sdk_module=";

    private ActivityController<LivePlayActivity> opened;
    private ChatroomHelper other;
    private ServiceController<BusinessReceiver> receiver;

    @Before
    public void setUp() {
        LiveInteractTest.startRoomServers();
        SdkServerState.reset();
        receiver = Robolectric.buildService(BusinessReceiver.class).create();
    }

    @After
    public void tearDown() {
        if (other != null) {
            other.close();
        }
        if (opened != null) {
            opened.get().finish();
            opened.pause().stop().destroy();
        }
        LiveInteractTest.stopRoomServers();
        // the users the anchor kicked are kept process-wide (a new live clears them), and would hide their rows in
        // later tests' rooms
        KickUserListManager.getInstance().clear();
    }

    /** Opens the list's first live (L30001) with the income pill, chat and label shown; signIn runs once the list is open. */
    private View openRoom(String imei, BeforeRoom signIn) throws Exception {
        LiveListActivity list = LiveListTest.openLiveList(imei);
        signIn.run(list);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_POCKET_VIEW, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_ACTIVITY_LABEL, true);
        LiveListTest.listView(list).performItemClick(null, 1, 0);
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        Intent intent = nextStarted(list);
        opened = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        View root = opened.get().getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.video_layout), 30000));
        return root;
    }

    /** What happens once the live list is open, before the room opens. */
    private interface BeforeRoom {
        void run(LiveListActivity list) throws Exception;
    }

    /**
     * The live's anchor (20001) signed in to the SDK with the session the server holds, watching the live; as each of
     * the SDK's sign-ins does, the chat room is joined again as the user (the SDK's start may have joined as a visitor).
     */
    private static void signInAnchor(LiveListActivity list) {
        UserUtils.setUserId("20001");
        UserUtils.setUserToken("tk-20001-7c1e");
        UserUtils.setUserNickname("山城夜话");
        UserManager.isLoginSuccess = true;
        PushHelper.getInstance().init();
    }

    /** A gift sent in the live to its anchor from another phone. */
    private static void sendGift(String token, String giftId) {
        String answer = LiveListTest.get(API + "payment&sdk_method=wallet.sendGift&token=" + token
                + "&feedid=" + ROOM + "&receiver=20001&giftid=" + giftId);
        assertTrue(answer, answer.contains("\"errno\":0"));
    }

    /**
     * Member 20003 joins the room's chat room and comments from its own phone. (Not 20002: the SDK keeps the black
     * list it loaded process-wide, in memory and in its database, and an earlier test's viewer blacked 20002.)
     */
    private void otherComments(String text) {
        other = new ChatroomHelper();
        String[] server = System.getProperty("chatroom.server").split(":");
        other.connect(server[0], Integer.parseInt(server[1]), 0, "20003", "tk-20003-9a4f", packet -> { });
        other.join(ROOM);
        assertTrue(until(() -> ChatServer.isMember(ROOM, "20003")));
        String answer = LiveListTest.get(API + "feed&sdk_method=feed.commentFeed&token=tk-20003-9a4f&liveid=" + ROOM
                + "&content=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
        assertTrue(answer, answer.contains("\"errno\":0"));
    }

    private boolean until(BooleanSupplier condition) {
        return LiveInteractTest.untilDelivered(receiver, condition, 30000);
    }

    /** Taps the chat row with this comment, once it arrived through the chat room, and returns the card it opens. */
    private View tapChatRow(View root, String comment) {
        View chat = root.findViewById(R.id.play_comment_listview);
        Predicate<TextView> saying = text -> text.getText().toString().contains(comment);
        assertTrue(until(() -> find(chat, TextView.class, saying) != null));
        find(chat, TextView.class, saying).performClick();
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // Gifts sent to the anchor while the room is open rank their senders: the income pill opens the rank list,
    // whose gift page lists 20002 (100 coins) before 20003 (10 coins).
    @Test
    public void theIncomePillOpensTheRankListOfGiftSenders() throws Exception {
        View root = openRoom("860000000000901", LiveAccountTest::signIn);
        assertTrue(until(() -> ChatServer.isMember(ROOM, UserUtils.getUserId())));
        sendGift("tk-20002-3b8d", "102");
        SdkServerState.setBalance("20003", 10);
        sendGift("tk-20003-9a4f", "101");
        // the room hears of the gifts: the pill shows the anchor's income with them
        View pill = root.findViewById(R.id.layout_income);
        assertTrue(until(() -> pill.getVisibility() == View.VISIBLE && texts(pill).contains("1910")));

        pill.performClick();

        Intent next = nextStarted(opened.get());
        assertEquals(HostRankListFragmentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("uid"));
        HostRankListFragmentsActivity ranks = (HostRankListFragmentsActivity) start(next);
        assertTrue(pumpUntil(() -> {
            ListView page = find(ranks.getWindow().getDecorView(), ListView.class);
            return page != null && page.getAdapter() != null && rows(page).size() >= 2;
        }, 30000));
        ListView page = find(ranks.getWindow().getDecorView(), ListView.class);
        List<String> first = Arrays.asList(rows(page).get(0).split(" \\| "));
        List<String> second = Arrays.asList(rows(page).get(1).split(" \\| "));
        assertTrue(first.toString(), first.contains("解放碑小吃队") && first.contains("100"));
        assertTrue(second.toString(), second.contains("江边跑步的人") && second.contains("10"));
    }

    // A viewer taps a chat row's sender and gets the sender's card, with name and fans from user.getUser; the
    // kick and mute buttons are the anchor's only, the report is anyone's. The viewer's own row opens the viewer's own card.
    @Test
    public void aChatRowOpensTheSendersCardWithoutKickForAViewer() throws Exception {
        View root = openRoom("860000000000902", LiveAccountTest::signIn);
        assertTrue(until(() -> ChatServer.isMember(ROOM, UserUtils.getUserId())));
        otherComments("夜景真美");

        View card = tapChatRow(root, "夜景真美");

        assertTrue(pumpUntil(() -> texts(card).contains("关注 2"), 30000));
        assertTrue(texts(card).contains("江边跑步的人"));
        assertTrue(texts(card).contains("粉丝 0"));
        assertEquals(View.GONE, card.findViewById(R.id.kick_tv).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.silence_tv).getVisibility());
        // the card's report asks for a reason, which the server keeps with the sender
        // (a tap while the SDK still finishes the sign-in is refused, 正在登录: the user taps again)
        for (int tap = 0; tap < 3 && !(ShadowDialog.getLatestDialog() instanceof ReportDialog); tap++) {
            card.findViewById(R.id.tv_report).performClick();
            pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof ReportDialog, 5000);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.report_3).performClick();
        assertTrue(ShadowToast.showedToast("举报成功，感谢您的监督，星光因你而美好"));
        assertTrue(pumpUntil(() -> SdkServerState.reports().contains("{\"uid\":\"20003\",\"reason\":\"骚扰谩骂\""), 30000));

        // the viewer's own row opens the viewer's own card (user.getMe)
        root.findViewById(R.id.btn_comment).performClick();
        ((EditText) root.findViewById(R.id.edit)).setText("我也来了");
        root.findViewById(R.id.btn_send).performClick();
        View own = tapChatRow(root, "我也来了");
        assertTrue(pumpUntil(() -> texts(own).contains("江小鱼") && texts(own).contains("粉丝 0"), 30000));
        assertTrue(texts(own).contains("示例号：" + UserUtils.getUserId()));
    }

    // The user card, the anchor's side: the anchor watching the live taps a member's row and kicks the member, who leaves the
    // room's chat room; kicking the member again is refused (1621).
    @Test
    public void theAnchorKicksAMemberOnce() throws Exception {
        View root = openRoom("860000000000903", LiveRankUserTest::signInAnchor);
        assertTrue(until(() -> ChatServer.isMember(ROOM, "20001")));
        otherComments("主播好");

        View card = tapChatRow(root, "主播好");
        assertTrue(pumpUntil(() -> texts(card).contains("关注 2"), 30000));
        assertEquals(View.VISIBLE, card.findViewById(R.id.kick_tv).getVisibility());
        card.findViewById(R.id.kick_tv).performClick();

        assertTrue(pumpUntil(() -> ShadowToast.showedToast("已将该用户踢出直播间"), 30000));
        assertFalse(ChatServer.isMember(ROOM, "20003"));

        View again = tapChatRow(root, "主播好");
        again.findViewById(R.id.kick_tv).performClick();
        assertTrue(pumpUntil(() -> ShadowToast.showedToast("该用户已被踢出直播间"), 30000));
    }

    // The live's activity label (activity.liveIconLabel) shows its picture in the room.
    @Test
    public void theLiveShowsItsActivityLabel() throws Exception {
        View root = openRoom("860000000000904", list -> { });
        ImageView label = root.findViewById(com.bralefen.sdk.base.R.id.name_live_label_one);
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.activity_label_view)
                && label.getVisibility() == View.VISIBLE && label.getDrawable() != null, 30000));
    }
}
