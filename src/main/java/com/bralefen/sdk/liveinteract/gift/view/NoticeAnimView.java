/*
 * Queues and plays a one-line banner that slides in from the left edge, pauses, and slides back
 * out: either a gift announcement built from a message template, or a type 73 notice carrying its
 * own HTML-like text. enqueueNotice filters and orders incoming beans, tryShow starts one when the
 * view is idle, and showNotice builds the text, sizes the box and runs one AnimatorSet of enter,
 * optional scroll and exit. The idle flag is what serializes playback: tryShow clears it, and
 * showNext drains the queue after a banner ends. The showing flag, pendingQueue and shownIds are
 * reset together by clearAll and setShowing(false).
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftPropertyAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class NoticeAnimView extends RelativeLayout {

    /**
     * Screen width in pixels, read once in initView; all box widths below are derived from it.
     */
    int screenWidth;
    /**
     * Width not available to the banner text, 116dp; e.g. on a 1080px screen at density 3 this is
     * 348px, leaving textBoxWidth 732px.
     */
    int collapsedWidth;
    int textBoxWidth;
    int giftBoxWidth;
    /**
     * 40dp less than collapsedWidth, i.e. 76dp, so boxes for type 73 notices get 40dp more room
     * (228px and 852px in the same example).
     */
    private int giftCollapsedWidth;
    int nameColor;
    private View container;
    private ImageView giftIcon;
    TextView     giftText;
    private LinearLayout background;
    private ImageView typeIcon;
    private View emptyHotView;
    private View emptyGiftView;
    /**
     * Beans waiting to be shown; the head is shown next, and own gifts and type 73 notices are
     * inserted at the head.
     */
    private LinkedList<ChatBean> pendingQueue = new LinkedList<ChatBean>();
    /**
     * ts_id values already queued, used to drop repeats of the same gift message; only cleared by
     * clearAll or setShowing(false).
     */
    private Set<String> shownIds = new HashSet<String>();
    /**
     * Default time the banner stays still before exiting, used when the bean gives no
     * worldDuration above 0.5 seconds.
     */
    private long displayDuration = 5 * 1000L;
    /**
     * Delay before the enter slide starts, applied to every banner.
     */
    private long startDelay = 2 * 1000L;
    private AnimatorSet animatorSet;

    /**
     * When false, enqueueNotice ignores every bean.
     */
    private boolean showing = true;

    public NoticeAnimView(Context context) {
        this(context, null);
    }

    public NoticeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hj_ui_live_interact_notice_anim_view, this);
        if (isInEditMode()) {
            return;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        collapsedWidth = DensityUtil.dip2px(AppConfig.getAppContext(), 116);
        giftCollapsedWidth = collapsedWidth - DensityUtil.dip2px(AppConfig.getAppContext(), 40);
        textBoxWidth = screenWidth - collapsedWidth;
        giftBoxWidth = screenWidth - giftCollapsedWidth;
        nameColor = context.getResources().getColor(R.color.hj_ui_live_interact_notice_name_color);
        container = findViewById(R.id.notice_container);
        giftText = (TextView) findViewById(R.id.notice_gift_title);
        giftIcon = (ImageView) findViewById(R.id.notice_gift_icon);
        background = (LinearLayout) findViewById(R.id.notice_bg_view);
        typeIcon = (ImageView) findViewById(R.id.notice_ic_view);
        emptyGiftView = findViewById(R.id.view_empty_gift);
        emptyHotView = findViewById(R.id.view_empty_hot);
    }

    /**
     * Public entry point; behaves exactly like enqueueNotice.
     */
    public void showNotice(ChatBean chatBean, boolean sendByMe) {
        enqueueNotice(chatBean, sendByMe);
    }

    public void enqueueNotice(ChatBean chatBean, final boolean sendByMe) {//显示跑道
        LogUtils.d("NoticeAnimView", "giftEnter:chatBean:", chatBean, "mySend:", sendByMe, "isShow:", showing);
        // Nothing is queued while hidden by setShowing(false).
        if(chatBean == null || !showing) return;
        final String tsId = chatBean.ts_id;
        String text = chatBean.worldMessage;
        // Type 73 needs only non-empty text and skips the repeat check; other beans need a ts_id
        // and a worldMessage, and are dropped if their ts_id was already seen.
        if (chatBean.type == 73) {
            if(TextUtils.isEmpty(chatBean.text)) return;
        } else {
            if (TextUtils.isEmpty(tsId) || TextUtils.isEmpty(text) || shownIds.contains(tsId)) {
                return;
            }
        }
        if (chatBean.type == 73) {
            // A fresh bean carrying only type, text and position, with a millisecond timestamp as
            // its ts_id, so the caller's bean is not kept.
            ChatBean topBean = new ChatBean();
            topBean.type = chatBean.type;
            topBean.text = chatBean.text;
            topBean.ts_id = String.valueOf(System.currentTimeMillis());
            topBean.position = chatBean.position;
            shownIds.add(topBean.ts_id);
            pendingQueue.add(0, topBean);
        } else {
            shownIds.add(tsId);
            // Own gifts jump ahead of waiting ones; others wait at the tail.
            if (sendByMe) {//自己送出的礼物排在队首
                pendingQueue.add(0, chatBean);
            } else {
                pendingQueue.add(chatBean);
            }
        }
        // Only when tryShow reports the head was handled is it removed; if a banner is still
        // playing the bean stays queued for showNext.
        if (tryShow(pendingQueue.peek())) pendingQueue.poll();
    }

    /**
     * whether a new notice animation can start.
     */
    boolean idle = true;

    /**
     * Returns false only when a banner is already playing. When idle it starts the bean if it is
     * type 73 or has an anchorBean, clearing idle; otherwise it still returns true, so the caller
     * discards the bean without showing it.
     */
    private boolean tryShow(ChatBean bean) {
        if (!idle) {
            return false;
        }
        if (bean.type == 73 || (bean != null && bean.anchorBean != null)) {
            idle = false;
            showNotice(bean);
        }
        return true;
    }

    /**
     * Pulls beans until one starts playing (idle becomes false) or the queue is empty; beans that
     * tryShow skips are dropped and the loop moves on.
     */
    final void showNext() {
        ChatBean cur = pendingQueue.poll();
        while (cur != null && tryShow(cur) && idle) {
            cur = pendingQueue.poll();
        }
    }

    /**
     * Drops queued beans and the repeat history and cancels the running banner, but leaves showing
     * unchanged, so new beans are still accepted.
     */
    public void clearAll() {
        pendingQueue.clear();
        shownIds.clear();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding also does everything clearAll does; showing again just lets new beans in.
     */
    public void setShowing(boolean show) {
        showing = show;
        if (!show) {
            pendingQueue.clear();
            shownIds.clear();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true picks the live_interact_bg_gift_notice background and icon, false the _silver pair.
     */
    private void setType(boolean isGift) {
        if (isGift) {
            background.setBackgroundResource(R.drawable.live_interact_bg_gift_notice);
            typeIcon.setImageResource(R.drawable.live_interact_ic_gift_notice);
        } else {
            background.setBackgroundResource(R.drawable.live_interact_bg_gift_notice_silver);
            typeIcon.setImageResource(R.drawable.live_interact_ic_gift_notice_silver);
        }
    }

    private void showNotice(final ChatBean chatBean) {
        // Fallback text width of 200dp, replaced by the measured width when the TextView has a
        // paint.
        int textWidth = DensityUtil.dip2px(AppConfig.getAppContext(), 200);
        boolean isHot = chatBean.type == 73;
        if (isHot) {
            String content = chatBean.text;
            // The custom color tags become HTML font tags so Html.fromHtml can render them in a
            // fixed color.
            content = content.replace("<color>", "<font color=\"#ffcc00\">").replace("</color>", "</font>");
            giftText.setText(Html.fromHtml(content));
            giftText.setOnClickListener(null);
            TextPaint paint = giftText.getPaint();
            if (paint != null) {
                // Measures the rendered text rather than the raw markup, so the tags do not add to
                // the width.
                String s = giftText.getText().toString().trim();
                textWidth = (int) paint.measureText(s);
            }
            giftIcon.setVisibility(INVISIBLE);
            emptyHotView.setVisibility(VISIBLE);
            emptyGiftView.setVisibility(GONE);
            // Positions up to 10 get the first style, higher positions the second.
            setType(chatBean.position <= 10);
        } else {
            setType(true);
            giftIcon.setVisibility(VISIBLE);
            emptyHotView.setVisibility(GONE);
            emptyGiftView.setVisibility(VISIBLE);
            String format = chatBean.worldMessage;
            if (TextUtils.isEmpty(format)) {
                // Built-in template whose #sender#, #receiver#, #gift_name#, #gift_desc# and
                // #author# placeholders are filled in below.
                format = "天啊，#sender# 给 #receiver# 发送了一个#gift_name#，#gift_desc#！快来花椒号#author#围观吧！";
            }
            String sender = "";
            String receiver = "";
            String giftName = "";
            String giftDesc = "";
            String author = "";
            String url = "";
            if (chatBean.sender != null) {
                sender = chatBean.sender.getVerifiedName();
            }
            if (chatBean.receiver != null) {
                receiver = chatBean.receiver.getVerifiedName();
                author = chatBean.receiver.getUid();
            }
            // The icon URL starts as the gift icon, but is replaced by worldIcon whenever an
            // Android property is present, even if worldIcon is empty, in which case no image is
            // loaded.
            if (chatBean.giftInfo != null) {
                giftName = chatBean.giftInfo.giftname;
                url = chatBean.giftInfo.icon;
                if (chatBean.giftInfo.relativeInfo != null && chatBean.giftInfo.relativeInfo.property != null && chatBean.giftInfo.relativeInfo.property.property_android != null) {
                    GiftPropertyAndroid prop = chatBean.giftInfo.relativeInfo.property.property_android;
                    giftDesc = prop.worldDesc;
                    url = prop.worldIcon;
                }
            }
            if (!TextUtils.isEmpty(url)) {//图片
                ImageLoader.getInstance().displayImage(url, giftIcon, BitmapUtils.getGifImageOptions());
            }
            // String.replace throws on a null replacement, so every missing value becomes an empty
            // string first.
            if (sender == null) {
                sender = "";
            }
            if (receiver == null) {
                receiver = "";
            }
            if (giftName == null) {
                giftName = "";
            }
            if (giftDesc == null) {
                giftDesc = "";
            }
            if (author == null) {
                author = "";
            }
            String content = format.replace("#sender#", sender).replace("#receiver#", receiver).
                    replace("#gift_name#", giftName).replace("#gift_desc#", giftDesc).replace("#author#", author);
            //设置文字颜色
            SpannableStringBuilder wordtoSpan = new SpannableStringBuilder(content);
            TextPaint paint = giftText.getPaint();
            if (paint != null) {
                textWidth = (int) paint.measureText(content);
            }
            // Colors only the first occurrence of each name; empty names are skipped because
            // indexOf of an empty string would always match at 0.
            int senderStart = content.indexOf(sender);
            if (!TextUtils.isEmpty(sender) && senderStart > -1) {
                wordtoSpan.setSpan(new ForegroundColorSpan(nameColor), senderStart, senderStart + sender.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int receiverStart = content.indexOf(receiver);
            if (!TextUtils.isEmpty(receiver) && receiverStart > -1) {
                wordtoSpan.setSpan(new ForegroundColorSpan(nameColor), receiverStart, receiverStart + receiver.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int authorStart = content.indexOf(author);
            if (!TextUtils.isEmpty(author) && authorStart > -1) {
                wordtoSpan.setSpan(new ForegroundColorSpan(nameColor), authorStart, authorStart + author.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            giftText.setText(wordtoSpan);
            // The receiver uid is kept as the tag for the click listener built on this view.
            giftText.setTag(author);
            giftText.setOnClickListener(new CopyTagClickListener(this));
        }
        //设置容器宽度
        int layoutWidth = isHot ? giftBoxWidth : textBoxWidth;
        // The box is the smaller of the available width and the text width; e.g. text 1000px in a
        // 732px box leaves 268px hidden, which the scroll step reveals.
        layoutWidth = layoutWidth > textWidth ? textWidth : layoutWidth;
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        containerLayoutParams.width = layoutWidth;
        containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(containerLayoutParams);

        ViewGroup.LayoutParams textLayoutParams = giftText.getLayoutParams();
        textLayoutParams.width = textWidth;
        textLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        giftText.setLayoutParams(textLayoutParams);

        // Off-screen start position: the box is shifted left by its own width plus the collapsed
        // width, less 20dp; e.g. -(348 + 732 - 60) = -1020px at density 3.
        int startx = -((isHot ? giftCollapsedWidth : collapsedWidth) + layoutWidth - DensityUtil.dip2px(AppConfig.getAppContext(), 20));
        int backx = DensityUtil.dip2px(AppConfig.getAppContext(), 10);
        animatorSet = new AnimatorSet();
        //入场动画
        ValueAnimator start = createEnterAnimator(startx, backx);
        // The text starts unscrolled, since a previous banner may have left it shifted left.
        giftText.setX(0);
        long showTime = displayDuration;
        // worldDuration is in seconds; e.g. 3.5 gives 3500ms.
        if (chatBean.worldDuration > 0.5f) {
            showTime = (long) (chatBean.worldDuration * 1000);
        }
        if (layoutWidth < textWidth) {
            ValueAnimator showWholeAnim = ValueAnimator.ofFloat(0, layoutWidth - textWidth);
            // Scroll speed is one box width per showTime; e.g. (1000 - 732) * 5000 / 732 gives
            // 1830ms to slide the text 268px left.
            showWholeAnim.setDuration((int) ((textWidth - layoutWidth) * showTime * 1.0f / (layoutWidth)));
            showWholeAnim.setStartDelay(300);
            showWholeAnim.setInterpolator(new LinearInterpolator());
            showWholeAnim.addUpdateListener(new FloatXUpdateListener(this));
            // With scrolling, the exit waits a fixed 2 seconds after the scroll instead of the
            // full showTime.
            animatorSet.playSequentially(start, showWholeAnim, createExitAnimator(backx, startx, 2 * 1000L));
        } else {
            animatorSet.playSequentially(start,  createExitAnimator(backx, startx, showTime));
        }
        animatorSet.addListener(new AnimEndListener(this));
        animatorSet.start();
    }

    /**
     * Moves the view to startx at once, so it stays hidden during the start delay, then slides to
     * backx over 300ms, slowing down.
     */
    private ValueAnimator createEnterAnimator(int startx, int backx) {
        //将容器初始位置设置到屏幕外
        setX(startx);
        ValueAnimator enter = ValueAnimator.ofInt(startx, backx);
        enter.setDuration(300);
        enter.setStartDelay(startDelay);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.addUpdateListener(new IntXUpdateListener(this));
        enter.addListener(new AnimStartListener(this));
        return enter;
    }

    /**
     * Mirror of the enter slide: waits showTime at backx, then accelerates back to startx over
     * 300ms.
     */
    private ValueAnimator createExitAnimator(int backx, int startx, long showTime) {
        ValueAnimator exit = ValueAnimator.ofInt(backx, startx);
        exit.setDuration(300);
        exit.setStartDelay(showTime);
        exit.setInterpolator(new AccelerateInterpolator());
        exit.addUpdateListener(new OffsetUpdateListener(this));
        return exit;
    }

}
