package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.PartnerPaymentActivity;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.liveinteract.fly.FlyCommentManager;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.GrabPackageDialog;
import com.bralefen.sdk.liveinteract.gift.redpacket.GroupRedPacketFrament;
import com.bralefen.sdk.liveinteract.gift.redpacket.RedPacketDialogFragment;
import com.bralefen.sdk.liveinteract.gift.redpacket.SingleRedPacketFragment;
import com.bralefen.sdk.liveinteract.gift.view.GiftView;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.bralefen.sdk.shell.HJSDK;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import chatserver.ChatServer;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import stubserver.SdkServerState;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gifts and red packets in the live room the app's live list opens, with the chat-room replacement running and the
 * gift view shown again (as a partner app may): the user signs in through the app, the panel lists the server's
 * gifts and the user's coins, a gift sent moves coins to the anchor and shows in the sender's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class LiveGiftTest {

    private static final String ANCHOR = "20001";

    @Before
    public void setUp() {
        LiveInteractTest.startRoomServers();
        SdkServerState.reset();
    }

    private ChatroomHelper other;

    @After
    public void tearDown() {
        if (other != null) {
            other.close();
        }
        if (opened != null) {
            opened.get().finish();
            opened.pause().stop().destroy();
            opened = null;
        }
        LiveInteractTest.stopRoomServers();
    }

    /** Signs in through the app (with these coins on the server), shows the gift view again and opens the first live. */
    private static ActivityController<LivePlayActivity> opened;

    static LivePlayActivity openRoom(String imei, long coins) throws Exception {
        LiveListActivity list = LiveListTest.openLiveList(imei);
        LiveAccountTest.signIn(list);
        SdkServerState.setBalance(UserUtils.getUserId(), coins);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_GIFT_VIEW, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_RED_PACK_COMMENT, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY, true);
        Intent intent = LiveRoomTest.tapRow(list, 1);
        opened = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        LivePlayActivity room = opened.get();
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.video_layout), 30000));
        return room;
    }

    /** Opens the panel and chooses the named gift; the panel shows the balance it got from the server. */
    static GiftView chooseGift(View root, String balance, String name) {
        GiftView panel = (GiftView) root.findViewById(R.id.gift_view);
        // a tap while the SDK still finishes the sign-in is refused (正在登录): the user taps again
        for (int tap = 0; tap < 3 && panel.getVisibility() != View.VISIBLE; tap++) {
            root.findViewById(R.id.btn_present_gift).performClick();
            pumpUntil(() -> panel.getVisibility() == View.VISIBLE, 5000);
        }
        TextView coins = (TextView) panel.findViewById(R.id.tv_text_num);
        assertTrue(pumpUntil(() -> panel.getVisibility() == View.VISIBLE && balance.equals(coins.getText().toString()), 15000));
        GridView page = firstGrid(panel);
        assertTrue(pumpUntil(() -> page.getAdapter() != null && page.getAdapter().getCount() > 0, 15000));
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            View cell = page.getAdapter().getView(i, null, page);
            if (texts(cell).contains(name)) {
                page.performItemClick(cell, i, i);
                return panel;
            }
        }
        throw new AssertionError("no gift " + name + " in " + texts(page));
    }

    private static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The panel lists the catalogue and the user's 500 coins; sending a 100-coin gift leaves 400 on the
    // server and in the panel, adds 100 to the anchor's income, and the sender's own room shows the gift's chat row
    // and its side banner (the room's copy of the gift is the sender's own, which the room leaves out).
    @Test
    public void aGiftSentMovesCoinsToTheAnchorAndShowsInTheRoom() throws Exception {
        LivePlayActivity room = openRoom("860000000000601", 500);
        View root = room.getWindow().getDecorView();
        long income = SdkServerState.income(ANCHOR);
        List<String> otherGot = otherMember();
        GiftView panel = chooseGift(root, "500", "棒棒糖");

        panel.findViewById(R.id.tv_send).performClick();

        TextView coins = (TextView) panel.findViewById(R.id.tv_text_num);
        assertTrue(pumpUntil(() -> "400".equals(coins.getText().toString()), 15000));
        assertEquals(400, SdkServerState.balance(UserUtils.getUserId()));
        assertEquals(income + 100, SdkServerState.income(ANCHOR));
        assertTrue(pumpUntil(() -> texts(root.findViewById(R.id.play_comment_listview)).toString().contains("棒棒糖"), 15000));
        assertTrue(pumpUntil(() -> LiveRoomTest.shown(root, R.id.left_anim_view_1), 15000));
        // the room's other members get the gift through the chat room
        assertTrue(pumpUntil(() -> otherGot.contains("30 棒棒糖 " + (income + 100)), 15000));
    }

    /** Another viewer (20002) in the live's chat room: the gift messages it gets, as "type giftname receiver_income_p". */
    private List<String> otherMember() {
        List<String> got = new CopyOnWriteArrayList<>();
        other = new ChatroomHelper();
        String[] server = System.getProperty("chatroom.server").split(":");
        other.connect(server[0], Integer.parseInt(server[1]), 0, "20002", "tk-20002-3b8d", packet -> {
            for (ChatroomMessage m : other.parse(packet)) {
                ChatBean bean = new ChatBean(false);
                if (m instanceof NewMessage && bean.parse(new String(((NewMessage) m).getContent(), StandardCharsets.UTF_8))
                        && bean.giftInfo != null) {
                    got.add(bean.type + " " + bean.giftInfo.giftname + " " + bean.receiver_income_p);
                }
            }
        });
        other.join("L30001");
        assertTrue(pumpUntil(() -> ChatServer.isMember("L30001", "20002"), 15000));
        return got;
    }

    // Not enough coins for the gift: the panel offers a recharge, which opens the partner's payment; that answers
    // unpaid, and the balance stays as it was on the server.
    @Test
    public void aGiftBeyondTheBalanceLeadsToAnUnpaidRecharge() throws Exception {
        LivePlayActivity room = openRoom("860000000000602", 50);
        View root = room.getWindow().getDecorView();
        GiftView panel = chooseGift(root, "50", "棒棒糖");

        panel.findViewById(R.id.tv_send).performClick();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("余额不足"));
        clickText(dialog.getWindow().getDecorView(), "充值");
        assertTrue(pumpUntil(() -> shadowOf(room).peekNextStartedActivity() != null, 15000));
        Intent next = nextStarted(room);
        assertEquals(PartnerPaymentActivity.class.getName(), next.getComponent().getClassName());
        PartnerPaymentActivity pay = (PartnerPaymentActivity) start(next);
        TextView total = pay.findViewById(com.bralefen.sdk.base.R.id.payment_total_tv);
        assertTrue(pumpUntil(() -> "50".equals(total.getText().toString()), 15000));
        TextView packs = pay.findViewById(com.bralefen.sdk.base.R.id.txt_charge_pay_info);
        assertTrue(pumpUntil(() -> packs.getText().length() > 0, 15000));
        pay.findViewById(com.bralefen.sdk.base.R.id.charge_submit_btn).performClick();
        assertTrue(pumpUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("充值失败，请稍后重试"), 15000));
        assertEquals("50", total.getText().toString());
        assertEquals(50, SdkServerState.balance(UserUtils.getUserId()));
    }

    private static final String WALLET = "http://api.open.liveapp.example/api/?sdk_module=payment&sdk_method=wallet.";

    /** A group red packet in the live, sent by 20002 (a viewer with coins) from its own phone. */
    private static void sendPacket(long amount, int shares, String comment) {
        String answer = LiveListTest.get(WALLET + "sendRedPacket&token=tk-20002-3b8d&hostuid=20001&feedid=L30001&amount="
                + amount + "&shares=" + shares + "&type=2&comment=" + comment);
        assertTrue(answer, answer.contains("\"errno\":0"));
    }

    /** The room's red packet row with this comment, once it arrived through the chat room. */
    private static View packetRow(View root, String comment) {
        View list = root.findViewById(R.id.play_comment_listview);
        ServiceController<BusinessReceiver> receiver = Robolectric.buildService(BusinessReceiver.class).create();
        assertTrue(LiveInteractTest.untilDelivered(receiver, () -> texts(list).contains(comment), 30000));
        return find(list, View.class, row -> row.getId() == R.id.red_bg && texts(row).contains(comment));
    }

    private static View grabDialog(LivePlayActivity room) {
        GrabPackageDialog[] dialog = new GrabPackageDialog[1];
        assertTrue(pumpUntil(() -> {
            for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof GrabPackageDialog && f.getView() != null) {
                    dialog[0] = (GrabPackageDialog) f;
                }
            }
            return dialog[0] != null;
        }, 15000));
        return dialog[0].getView();
    }

    // Closes the grab dialogs shown so far.
    private static void closeGrabDialogs(LivePlayActivity room) {
        assertTrue(pumpUntil(() -> {
            boolean none = true;
            for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof GrabPackageDialog) {
                    ((GrabPackageDialog) f).dismissAllowingStateLoss();
                    none = false;
                }
            }
            return none;
        }, 15000));
    }

    // Another viewer's red packet shows as a row in the room; tapping it grabs a share into the user's
    // balance and shows the packet to open.
    @Test
    public void aRedPacketRowGrabsAShare() throws Exception {
        LivePlayActivity room = openRoom("860000000000603", 0);
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> ChatServer.isMember("L30001", UserUtils.getUserId()), 30000));
        sendPacket(100, 2, "hb1");

        packetRow(root, "hb1").performClick();

        View dialog = grabDialog(room);
        assertTrue(pumpUntil(() -> SdkServerState.balance(UserUtils.getUserId()) == 50, 15000));
        assertTrue(dialog.findViewById(R.id.pre_btn_open).getVisibility() == View.VISIBLE);
        assertEquals(20, SdkServerState.balance("20002"));
    }

    // A packet is grabbed once per user: a second tap takes nothing more and lists who got what; a packet whose
    // shares are all taken says so.
    @Test
    public void aRedPacketIsGrabbedOnceAndRunsOut() throws Exception {
        LivePlayActivity room = openRoom("860000000000604", 0);
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> ChatServer.isMember("L30001", UserUtils.getUserId()), 30000));
        String me = UserUtils.getUserId();
        sendPacket(60, 1, "hb2");
        View row = packetRow(root, "hb2");
        row.performClick();
        grabDialog(room);
        assertTrue(pumpUntil(() -> SdkServerState.balance(me) == 60, 15000));
        closeGrabDialogs(room);

        row.performClick();
        View list = grabDialog(room);
        assertTrue(pumpUntil(() -> texts(list).contains("江小鱼"), 15000));
        assertEquals(60, SdkServerState.balance(me));

        // 20003 takes the only share of the next packet before the user taps it
        sendPacket(30, 1, "hb3");
        View next = packetRow(root, "hb3");
        String[] ts = new String[1];
        ts[0] = ((com.bralefen.sdk.imchat.push.bean.ChatBean) next.getTag()).redBean.tsId;
        assertTrue(LiveListTest.get(WALLET + "grabRedPacket&token=tk-20003-9a4f&ts_id=" + ts[0]).contains("\"errno\":0"));
        closeGrabDialogs(room);
        next.performClick();
        View empty = grabDialog(room);
        assertTrue(pumpUntil(() -> empty.findViewById(R.id.pre_tv_finish).getVisibility() == View.VISIBLE, 15000));
        assertEquals(60, SdkServerState.balance(me));
    }

    /** The red-packet dialog the panel's red packet entry opens, turned to this tab, once the page shows the balance. */
    private static View packetPage(LivePlayActivity room, String balance, String tab, Class<?> pageType) {
        View root = room.getWindow().getDecorView();
        chooseGift(root, balance, "红包");
        RedPacketDialogFragment[] dialog = new RedPacketDialogFragment[1];
        assertTrue(pumpUntil(() -> {
            android.support.v4.app.Fragment f = room.getSupportFragmentManager().findFragmentByTag(RedPacketDialogFragment.TAG);
            dialog[0] = f instanceof RedPacketDialogFragment && f.getView() != null ? (RedPacketDialogFragment) f : null;
            return dialog[0] != null;
        }, 15000));
        clickText(dialog[0].getView(), tab);
        View[] page = new View[1];
        assertTrue(pumpUntil(() -> {
            for (android.support.v4.app.Fragment f : dialog[0].getChildFragmentManager().getFragments()) {
                if (pageType.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && ("余额：" + balance + "币").equals(
                    ((TextView) page[0].findViewById(R.id.tv_account)).getText().toString());
        }, 15000));
        return page[0];
    }

    private static View groupPacketPage(LivePlayActivity room, String balance) {
        return packetPage(room, balance, "群红包", GroupRedPacketFrament.class);
    }

    private static void fill(View page, String shares, String amount, String comment) {
        ((EditText) page.findViewById(R.id.edit_packet_num)).setText(shares);
        ((EditText) page.findViewById(R.id.edit_num)).setText(amount);
        ((EditText) page.findViewById(R.id.edit_content)).setText(comment);
        page.findViewById(R.id.btn_send).performClick();
    }

    // The panel's red packet entry opens the dialog; a group packet of 300 coins in 3 shares, once
    // confirmed, leaves the sender's balance on the server, the dialog closes, and the packet's row shows in the room.
    @Test
    public void aGroupRedPacketSentFromTheDialogShowsInTheRoom() throws Exception {
        LivePlayActivity room = openRoom("860000000000605", 500);
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> ChatServer.isMember("L30001", UserUtils.getUserId()), 15000));
        View page = groupPacketPage(room, "500");

        fill(page, "3", "300", "hb605");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定发送300币的红包吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();

        assertTrue(pumpUntil(() -> SdkServerState.balance(UserUtils.getUserId()) == 200, 15000));
        assertTrue(pumpUntil(() -> "红包发送成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(room.getSupportFragmentManager().findFragmentByTag(RedPacketDialogFragment.TAG));
        assertNotNull(packetRow(root, "hb605"));
    }

    // The dialog's first tab sends a red packet to the anchor (wallet.sendAuchorRedPacket): it leaves the sender's
    // balance and the dialog closes.
    @Test
    public void aRedPacketToTheAnchorLeavesTheBalance() throws Exception {
        LivePlayActivity room = openRoom("860000000000609", 500);
        View page = packetPage(room, "500", "送主播", SingleRedPacketFragment.class);

        // an amount too long for a number is refused as over the limit, and nothing is asked
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) page.findViewById(R.id.edit_num)).setText("99999999999999999999");
        page.findViewById(R.id.btn_send).performClick();
        assertEquals("一个红包最多5000币", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        ((EditText) page.findViewById(R.id.edit_num)).setText("120");
        page.findViewById(R.id.btn_send).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定发送120币的红包吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();

        assertTrue(pumpUntil(() -> SdkServerState.balance(UserUtils.getUserId()) == 380, 15000));
        assertTrue(pumpUntil(() -> "红包发送成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(room.getSupportFragmentManager().findFragmentByTag(RedPacketDialogFragment.TAG));
    }

    // More shares than coins is refused in the dialog (each share takes at least one coin): nothing is sent.
    @Test
    public void aGroupRedPacketWithFewerCoinsThanSharesIsRefused() throws Exception {
        LivePlayActivity room = openRoom("860000000000606", 500);
        View page = groupPacketPage(room, "500");

        fill(page, "5", "3", "");

        assertTrue(page.findViewById(R.id.layout_account).isSelected());
        assertEquals("每个红包至少1币，请增加金额或减少个数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pumpUntil(() -> false, 1000);
        assertEquals(500, SdkServerState.balance(UserUtils.getUserId()));
    }

    // A big gift (the plane, gift 337 in the catalogue) sent from the panel plays its full-screen
    // effect over the room: the plane flies in under the title naming the sender and the gift, and leaves again.
    @Test
    public void aBigGiftPlaysItsFullScreenEffect() throws Exception {
        LivePlayActivity room = openRoom("860000000000607", 3000);
        View root = room.getWindow().getDecorView();
        GiftView panel = chooseGift(root, "3000", "飞机");
        View effect = root.findViewById(R.id.effectView);
        // frames (and so the animations) move only as the test lets the time pass
        ShadowChoreographer.setPaused(true);

        panel.findViewById(R.id.tv_send).performClick();

        assertTrue(pumpUntil(() -> {
            advance(20);
            View plane = effect.findViewById(R.id.plane_1);
            return plane != null && plane.getVisibility() == View.VISIBLE;
        }, 30000));
        assertEquals(1000, SdkServerState.balance(UserUtils.getUserId()));
        TextView title = (TextView) effect.findViewById(R.id.effect_gift_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(HJSDK.User.getUserNickname() + "发送了一个飞机", title.getText().toString());
        assertTrue(pumpUntil(() -> {
            advance(100);
            return effect.findViewById(R.id.plane_1).getVisibility() != View.VISIBLE
                    && effect.findViewById(R.id.plane_2).getVisibility() != View.VISIBLE && title.getVisibility() != View.VISIBLE;
        }, 30000));
    }

    /** The texts the room's fly views were given (shown or flown past already). */
    private static List<String> flown(View view, List<String> out) {
        if (view.getId() == R.id.fly_anim_value) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                flown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    // With the gift view shown, the comment bar offers the fly comment at the price wallet.flyComment lists
    // (10 coins); a comment sent as one is paid from the viewer's coins, shows in the chat list and flies over the room.
    @Test
    public void aFlyCommentIsPaidAndFliesOverTheRoom() throws Exception {
        LivePlayActivity room = openRoom("860000000000608", 100);
        View root = room.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> ChatServer.isMember("L30001", UserUtils.getUserId()), 15000));
        String me = UserUtils.getUserId();
        assertTrue(pumpUntil(() -> FlyCommentManager.getInstance().isFlyReady()
                && WalletBalanceCache.getBalance(me) == 100, 15000));

        root.findViewById(R.id.btn_comment).performClick();
        View toggle = root.findViewById(R.id.btn_text_ctrl);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        EditText edit = (EditText) root.findViewById(R.id.edit);
        assertEquals("10", edit.getHint().toString());
        edit.setText("洪崖洞飞起来");
        root.findViewById(R.id.btn_send).performClick();

        assertTrue(pumpUntil(() -> SdkServerState.balance(me) == 90, 15000));
        assertTrue(pumpUntil(() -> flown(root.findViewById(R.id.fly_view_1), new java.util.ArrayList<>()).contains("洪崖洞飞起来"), 15000));
        assertTrue(pumpUntil(() -> texts(root.findViewById(R.id.play_comment_listview)).toString().contains("洪崖洞飞起来"), 15000));
        assertEquals(90, WalletBalanceCache.getBalance(me));
    }

    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
