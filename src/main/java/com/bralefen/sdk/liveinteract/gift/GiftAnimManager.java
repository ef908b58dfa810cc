/*
 * Routes incoming chat messages that carry a gift, or an anchor-targeted red packet, to one of
 * three animation views. Effect gifts wait in a first-in-first-out queue for the big view, which
 * calls back through onBigGiftAnimShown so the next one can play. Other gifts go to the first side
 * view that accepts them, or else into a pending list that both side views share. A per-key repeat
 * count drops messages that don't raise the repeat number. The enabled flag gates both dispatch
 * and queued playback.
 */
package com.bralefen.sdk.liveinteract.gift;

import android.widget.RelativeLayout;

import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.imchat.push.bean.GiftPropertyBean;
import com.bralefen.sdk.imchat.push.bean.GiftRelativeInfo;
import com.bralefen.sdk.imchat.push.bean.RedBean;
import com.bralefen.sdk.liveinteract.gift.bean.PendingGift;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftAnimListener;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener;
import com.bralefen.sdk.liveinteract.gift.view.BigGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.LeftGiftAnimView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftAnimManager implements BigGiftAnimListener {

    /**
     * Read without the lock in onBigGiftAnimShown, which is why it is atomic rather than a plain
     * field guarded by the synchronized methods.
     */
    private final AtomicBoolean enabled = new AtomicBoolean();
    private final LeftGiftAnimView leftView;
    private final LeftGiftAnimView rightView;
    private final BigGiftAnimView bigGiftView;
    /**
     * The same list instance is handed to both side views in the constructor, so additions made
     * here are visible to them without any further call.
     */
    private final List<PendingGift> pendingGifts = new ArrayList<>();
    private final LinkedList<ChatBean> pendingChatQueue = new LinkedList<>();
    /**
     * Highest repeat number seen per gift key. clearAll leaves it untouched, so a key seen before
     * still suppresses repeat numbers that are lower or equal.
     */
    private final Map<String, Integer> repeatCounts = new HashMap<>(100);

    private int leftMargin;
    private int bottomMargin;
    private int secondaryBottomMargin;

    public GiftAnimManager(LeftGiftAnimView left, LeftGiftAnimView right, BigGiftAnimView big) {
        leftView = left;
        rightView = right;
        bigGiftView = big;
        leftView.setGiftInfo(pendingGifts);
        rightView.setGiftInfo(pendingGifts);
        // Registers this manager so the big view can report a finished animation and pull the next
        // queued effect gift.
        big.setLoadNextBigGiftListener(this);
        enabled.set(true);
    }

    public void showGiftAnim(ChatBean msg) {
        dispatchGift(msg);
    }

    public synchronized void dispatchGift(ChatBean msg) {
        if (!enabled.get()) {
            return;
        }
        if (msg.giftInfo != null) {
            if (msg.sender == null) {
                return;
            }
            GiftBean giftInfo = msg.giftInfo;
            GiftRelativeInfo relativeInfo = giftInfo.relativeInfo;
            // Gifts without relative info get a compatible default, so the later reads of
            // relativeInfo and repeatNum don't hit null.
            if (relativeInfo == null || relativeInfo.isEmpty()) {
                giftInfo.relativeInfo = GiftRelativeInfo.createCompatible();
            }

            // Forces the gift subtype on every gift message, so TYPE_REDPACKET only comes from
            // createRedPacketGift.
            if(giftInfo.subtype != GiftBean.TYPE_GIFT){
                giftInfo.subtype = GiftBean.TYPE_GIFT;
            }

            if (giftInfo.relativeInfo.isSupportEffectGift()) {
                enqueueEffectGift(msg);
            } else {
                showNormalGift(msg);
            }
        } else if (msg.redBean != null && msg.redBean.type == RedBean.TYPE_FOR_ANCHOR) {
            //红包
            msg.giftInfo = createRedPacketGift(msg.redBean);
            showNormalGift(msg);
        }
    }

    private synchronized void enqueueEffectGift(ChatBean msg) {
        if(msg == null){
            return;
        }
        // The new message goes to the tail, but the head is what gets offered. It is removed only
        // if playGift accepts it, so while the view is busy messages keep their arrival order.
        pendingChatQueue.add(msg);
        ChatBean peek = pendingChatQueue.peek();
        if (bigGiftView.playGift(peek)) {
            pendingChatQueue.poll();
        }
    }

    private synchronized void showNormalGift(ChatBean msg) {
        if (msg == null || msg.giftInfo == null) {
            return;
        }
        
        PendingGift newGift = new PendingGift(msg.sender, msg.giftInfo);
        
        String giftKey = newGift.key();
        // Example: the first message for key K with repeatNum 3 stores 3 and is shown. A later one
        // with 3 or 2 returns here unshown. One with 5 stores 5 and is shown.
        Integer repeatCount = repeatCounts.get(giftKey);
        int newRepeatCount = msg.giftInfo.relativeInfo.repeatNum;
        if (repeatCount == null) {
            repeatCounts.put(giftKey, newRepeatCount);
        } else if (repeatCount >= newRepeatCount) {
            return;
        } else {
            repeatCounts.put(giftKey, newRepeatCount);
        }
        
        LeftGiftAnimView targetView = pickView(msg);
        if (targetView == null) {
            //if no any queue is enabled, save this message to pending queue
            PendingGift pendingGift = null;
            // When neither view accepts the gift, it is merged into an existing pending entry that
            // matches, so one sender's combo builds up a single entry rather than many.
            for (PendingGift pending : pendingGifts) {
                if (pending.matchesPending(newGift)) {
                    pendingGift = pending;
                    break;
                }
            }
            if (pendingGift == null) {
                pendingGift = new PendingGift(msg.sender, msg.giftInfo);
                pendingGifts.add(pendingGift);
            }
            // Extends the pending entry's indexes up to the newest repeat number, which the dedupe
            // step has just made larger than any number stored before.
            pendingGift.addIndexesUpTo(newRepeatCount);
        } else {
            targetView.onGiftReceived(msg);
            targetView.display();
        }
    }

    private LeftGiftAnimView pickView(ChatBean chatBean) {
        // The left view is always tried first; the right view only gets gifts the left one
        // refuses.
        if (leftView.canAccept(chatBean)) {
            return leftView;
        }
        if (rightView.canAccept(chatBean)) {
            return rightView;
        }
        return null;
    }

    private GiftBean createRedPacketGift(RedBean redBean) {
        GiftBean giftBean = new GiftBean();
        giftBean.giftid = "redpacket";
        giftBean.giftname = "红包";
        giftBean.amount = redBean.hostAmount;
        giftBean.icon = "http://static.gift-cdn.example/gift/5money.png";
        giftBean.pic = "http://static.gift-cdn.example/gift/5money.png";
        giftBean.content = "";
        giftBean.platform = "";
        giftBean.ordernum = 1;
        giftBean.is_show = true;
        giftBean.addtime = "";
        giftBean.modtime = "";
        giftBean.subtype = GiftBean.TYPE_REDPACKET;

        GiftRelativeInfo redPacketRelativeInfo = GiftRelativeInfo.createCompatible();
        // The red-packet amount doubles as the repeat number, so the dedupe check in
        // showNormalGift compares amounts for red packets.
        redPacketRelativeInfo.repeatNum = redBean.hostAmount;
        giftBean.relativeInfo = redPacketRelativeInfo;
        return giftBean;
    }

    /**
     * The side views' queues follow the flag; the big view is not told, but onBigGiftAnimShown
     * checks the flag before playing.
     */
    public synchronized void setEnabled(boolean enable) {
        enabled.set(enable);
        leftView.setQueueEnabled(enable);
        rightView.setQueueEnabled(enable);
    }

    /**
     * Only stores the values; nothing moves until applyBottomMargin or applySecondaryBottomMargin
     * is called.
     */
    public void setMargins(int leftMargin, int bottomMargin, int secondaryBottomMargin) {
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
        this.secondaryBottomMargin = secondaryBottomMargin;
    }
    
    public void applyBottomMargin() {
        if (leftView != null) {
            // The cast needs leftView's parent to be a RelativeLayout; only the left view is
            // repositioned, with no top or right margin.
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            lps.setMargins(leftMargin, 0, 0, bottomMargin);
            leftView.setLayoutParams(lps);
        }
    }

    public void applySecondaryBottomMargin() {
        if (leftView != null) {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            lps.setMargins(leftMargin, 0, 0, secondaryBottomMargin);
            leftView.setLayoutParams(lps);
        }
    }

    public boolean isOwnGift(ChatBean chatBean) {
        // True only when a sender uid is present and equals the logged-in user's id from
        // UserUtils.
        return chatBean != null && chatBean.sender != null && null != chatBean.sender.uid && chatBean.sender.uid.equals(UserUtils.getUserId());
    }

    public void clearAll() {
        if (bigGiftView != null) {
            bigGiftView.clearAnimation();
        }
        if (leftView != null) {
            leftView.reset();
        }
        if (rightView != null) {
            rightView.reset();
        }
        pendingChatQueue.clear();
        pendingGifts.clear();
    }

    public void setPauseListener(BigGiftPauseListener listener) {
        if (bigGiftView != null) {
            bigGiftView.setPauseListener(listener);
        }
    }

    @Override
    public void onBigGiftAnimShown(BigGiftAnimView bigGiftView) {
        // Polls even when disabled, so each finished animation while disabled discards one queued
        // message.
        ChatBean msg = pendingChatQueue.poll();
        if (msg != null && enabled.get()) {
            bigGiftView.playGift(msg);
        }
    }

    public static ChatBean createShareGift(AuthorBean sender, AuthorBean receiver) {
        ChatBean msg = new ChatBean();
        msg.type = 30;
        msg.sender = sender;
        msg.anchorBean = msg.sender;
        msg.receiver = receiver;
        msg.giftInfo = new GiftBean();
        msg.giftInfo.subtype = GiftBean.TYPE_GIFT;
        msg.giftInfo.giftname = "分享之心";
        msg.giftInfo.giftid = "-10";
        msg.giftInfo.icon = "http://image.gift-cdn.example/0dc7cbfa595b6c865a4ea39398d21411.jpg";
        // The relative info is built only when the new gift's property is non-null; otherwise
        // relativeInfo stays null and dispatchGift later swaps in the compatible default.
        if (msg.giftInfo.property != null) {
            GiftRelativeInfo relativeInfo = new GiftRelativeInfo();
            relativeInfo.property = new GiftPropertyBean();
            relativeInfo.property.repeatGift = 1;
            relativeInfo.property.effectGift = 0;
            relativeInfo.property.effectPngGift = 0;
            if (msg.giftInfo.isSupportRepeatSendGift()) {
                // A timestamp string serves as the repeat id, giving each share call its own id.
                relativeInfo.repeatId = System.currentTimeMillis() + "";
                relativeInfo.repeatNum = 1;
            }
            msg.giftInfo.relativeInfo = relativeInfo;
        } else {
            msg.giftInfo.relativeInfo = null;
        }
        return msg;
    }
}
