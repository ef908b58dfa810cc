package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.liveinteract.gift.bean.PendingGift;
import com.bralefen.sdk.liveinteract.gift.callback.AnimControlListener;
import com.bralefen.sdk.liveinteract.gift.callback.AvatarClickListener;
import com.makeramen.roundedimageview4hj.RoundedImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a gift sent by a user on the left side of the screen, with its sender,
 * gift name and combo count.<br/>
 * <br/>
 * Gifts from a queue set by {@link #setGiftInfo(List)} are shown one after another,
 * combo counts of the current gift are shown as they arrive.
 */
public class LeftGiftAnimView extends RelativeLayout implements View.OnClickListener, IHandler, AnimControlListener {

    private static final int MSG_DISMISS = 100;
    private static final int MSG_UPDATE_COMBO = 200;
    private static final int MSG_NEXT_GIFT = 300;

    private final AtomicBoolean queueEnabled = new AtomicBoolean(true);
    final WeakHandler handler = new WeakHandler(this);
    PendingGift giftInfo;
    boolean accepting = true;
    FrameLayout giftContainer;
    Animation idleAnim;
    /**
     * whether the view is free to start showing a new gift
     */
    volatile boolean ready;
    private RoundedImageView avatarView;
    private TextView usernameText;
    private TextView giftText;
    private ImageView giftImage;
    private RedPacketView redPacketView;
    private GiftMultiplyView multiplyView;
    private Animation enterAnim;
    private Animation comboAnim;
    private Animation dismissAnim;
    private AvatarClickListener itemClickListener;
    private List<PendingGift> giftQueue;

    public LeftGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * inflate the layout and load the animations.
     */
    private void initView(Context context) {
        ready = true;
        inflate(context, R.layout.hj_ui_live_interact_left_anim_view, this);
        if (isInEditMode())
            return;
        avatarView = (RoundedImageView) findViewById(R.id.left_anim_avatar);
        avatarView.setOnClickListener(this);
        usernameText = (TextView) findViewById(R.id.left_anim_username);
        giftText = (TextView) findViewById(R.id.left_anim_gift);
        giftImage = (ImageView) findViewById(R.id.left_anim_gift_image);
        redPacketView = (RedPacketView) findViewById(R.id.left_anim_redpacket_image);
        giftContainer = (FrameLayout) findViewById(R.id.left_anim_gift_container);
        multiplyView = (GiftMultiplyView) findViewById(R.id.left_anim_multi_view);
        multiplyView.setAnimEndListener(this);
        // load basic animations
        context = context.getApplicationContext();
        enterAnim = AnimationUtils.loadAnimation(context,
                R.anim.live_interact_left_gift_anim_1);
        idleAnim = AnimationUtils.loadAnimation(context,
                R.anim.live_interact_left_gift_anim_2);
        comboAnim = AnimationUtils.loadAnimation(context,
                R.anim.live_interact_left_gift_anim_3);
        dismissAnim = AnimationUtils.loadAnimation(context,
                R.anim.live_interact_left_gift_anim_4);
        comboAnim.setInterpolator(new GiftBounceInterpolator(0.6F, 1.5F, 0.5F));
        dismissAnim.setAnimationListener(new LeftGiftAnimEndListener(this));
        enterAnim.setAnimationListener(new LeftGiftRestartListener(this));
        setVisibility(INVISIBLE);
    }

    /**
     * show the next combo number, or schedule the dismiss if there is none
     */
    final void refreshCountdown() {
        try {
            if (giftInfo == null)
                return;
            Integer num;
            if ((num = giftInfo.pollIndex()) != null) {
                Message msg = handler.obtainMessage(MSG_UPDATE_COMBO);
                msg.arg1 = num;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessageDelayed(MSG_DISMISS, 5000);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * set a queue for display
     *
     * @param newQueue
     */
    public void setGiftInfo(List<PendingGift> newQueue) {
        this.giftQueue = newQueue;
    }

    /**
     * enable or disable taking the next gift from the queue. <br/>
     * when disabled, the queue is cleared on the next request.
     *
     * @param enabled
     */
    public void setQueueEnabled(boolean enabled) {
        queueEnabled.set(enabled);
    }

    public boolean canAccept(ChatBean chatBean) {
        return giftInfo == null || (accepting && giftInfo.matchesChat(chatBean));
    }

    public void onGiftReceived(ChatBean chatBean) {
        if (giftInfo == null) {
            giftInfo = new PendingGift(chatBean.sender, chatBean.giftInfo);
        }
        giftInfo.addIndexesUpTo(chatBean.giftInfo.relativeInfo.repeatNum);
    }

    /**
     * show the current gift info. <br/>
     * if a gift is already shown and waiting to be dismissed, the next combo number is shown instead.
     */
    public void display() {
        if (ready) {
            ready = false;
            updateContent();
            startEnterAnim();
        } else if (handler.hasMessages(MSG_DISMISS)) {
            refreshCountdown();
        }
    }

    synchronized private void updateContent() {
        AuthorBean author = giftInfo.author;
        if (author != null) {
            if (author.verified) {
                avatarView.setVerified(author.getVerifiedType(), author.getTuHaoMedal(), true);
            } else {
                avatarView.setVerified(0, 0);
            }
            ImageHelper.displayImage(author.avatar, avatarView, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
            usernameText.setText(author.getVerifiedName());
        }
        GiftBean gift = giftInfo.gift;
        if (gift != null) {
            giftText.setText(String.format("送了一个%s", gift.giftname));
            giftContainer.setVisibility(View.VISIBLE);
            switch (gift.subtype) {
                case GiftBean.TYPE_GIFT://送礼物
                    ImageHelper.displayImage(gift.getAnimPic(), giftImage, HJImageDownloader.OPTIONS_DEFAULT_GIFT);
                    giftImage.setVisibility(View.VISIBLE);
                    redPacketView.setVisibility(View.GONE);
                    multiplyView.setVisibility(View.VISIBLE);
                    multiplyView.setSize(giftInfo.pollIndex());
                    break;
                case GiftBean.TYPE_REDPACKET://红包
                    giftImage.setVisibility(View.GONE);
                    redPacketView.setVisibility(View.VISIBLE);
                    multiplyView.setVisibility(View.GONE);
                    redPacketView.setAmount(giftInfo.pollIndex());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * start enter animation,and wait display
     */
    private void startEnterAnim() {
        // cancel a pending dismiss and the running animation.
        handler.removeMessages(MSG_DISMISS);
        clearAnimation();
        // hide the gift container
        if (giftContainer != null) {
            giftContainer.setVisibility(View.INVISIBLE);
        }
        // and start the enter animation
        setVisibility(VISIBLE);
        startAnimation(enterAnim);
    }

    /**
     * directly show a new combo number.
     *
     * @param numbers
     */
    private void showCombo(int numbers) {
        setVisibility(VISIBLE);
        if (multiplyView != null) {
            multiplyView.setSize(numbers);
            multiplyView.clearAnimation();
            multiplyView.startAnimation(comboAnim);
        }
    }

    /**
     * handle the message by the message number,
     * show the next gift, change the combo num or dismiss the view.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_COMBO) {
            handler.removeMessages(MSG_DISMISS);
            showCombo(msg.arg1);
        } else if (msg.what == MSG_DISMISS) {
            if (giftInfo == null)
                return;
            // stop accepting further gifts into the current one
            accepting = false;
            // start the dismiss animation.
            clearAnimation();
            startAnimation(dismissAnim);
        } else if (msg.what == MSG_NEXT_GIFT) {
            // queueing is disabled, drop the queue
            if (!queueEnabled.get()) {
                giftQueue.clear();
                return;
            }
            // nothing queued
            if (giftQueue.size() == 0)
                return;
            // pull Info from top of the queue.
            giftInfo = giftQueue.remove(0);
            display();
        }
    }

    /**
     * reset giftInfo,and revert animation display.
     */
    public void reset() {
        giftInfo = null;
        setVisibility(GONE);
        // clear running animations.
        clearAnimation();
        if (giftContainer != null) {
            giftContainer.clearAnimation();
        }
        if (multiplyView != null) {
            multiplyView.clearAnimation();
        }
        // accept new gifts again.
        accepting = true;
        // also reset view status.
        ready = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_anim_avatar && itemClickListener != null && giftInfo != null) {
            itemClickListener.onAvatarViewClick(v, giftInfo.author);
        }
    }

    /**
     * show the next combo number or schedule the dismiss. <br/>
     */
    @Override
    public void onAnimEnd() {
        refreshCountdown();
    }

    /**
     * nothing to do. <br/>
     */
    @Override
    public void onAnimStart() {

    }

    /**
     * set a listener for clicks on the avatar
     *
     * @param clickListener
     */
    public void setOnAnimItemClickListener(AvatarClickListener clickListener) {
        itemClickListener = clickListener;
    }

}
