/*
 * Plays a banner for each queued chat entry that carries an anchor. enqueue adds the entry and, if
 * no banner is running, binds the level and name and starts one AnimatorSet. That set slides the
 * view in, drifts it, pulses a star, sweeps a light twice and slides the view out. The idle flag
 * is the state shared with TuhaoEnterShowListener: tryPlay clears it, and the set's end callback
 * restores it and calls playNext, so entries play one after another. reset and setAccepting(false)
 * empty the queue and cancel the running set.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.gift.animation.evaluator.FloatArrayEvaluator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TuhaoEnterView extends RelativeLayout {

    /**
     * Timing for one star scale step, in milliseconds from the start of the whole entry set.
     * startTime becomes the animator's delay, and endTime minus startTime becomes its duration.
     */
    public static class AnimKeyframe {
        public long startTime;
        public long endTime;
        public float startScale;
        public float endScale;

        public AnimKeyframe(long startTime, long endTime, float startScale, float endScale) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startScale = startScale;
            this.endScale = endScale;
        }
    }

    /**
     * The anchor of the banner being shown; the click listener receives it.
     */
    AuthorBean anchor;
    /**
     * 250dp in pixels; the light sweep ends at the view width minus this.
     */
    int widthPx;
    /**
     * The slide-in target x, 20dp, which is also where the hold drift starts.
     */
    public int overlapPx;
    /**
     * The x where the hold drift ends, 10dp, which is also where the slide-out starts.
     */
    public int restPx;
    TuhaoClickListener clickListener;

    private LinkedList<ChatBean> queue = new LinkedList<>();
    /**
     * True while no banner is animating. tryPlay sets it to false, and TuhaoEnterShowListener sets
     * it back when the set ends.
     */
    boolean idle = true;

    /**
     * When false, enqueue drops every entry.
     */
    private boolean accepting = true;
    private int pendingShow = 0;
    private int pendingHide = 0;

    private AnimatorSet animatorSet;

    private TextView levelView;
    private TextView enterTextView;
    View starView;
    View lightView;
    private int nameColor;

    public TuhaoEnterView(Context context) {
        this(context, null);
    }

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.hj_ui_live_interact_tuhao_enter, this);
        // In edit mode the lookups and setup below are skipped, so the editor shows only the
        // inflated layout.
        if(isInEditMode()) {
            return;
        }
        levelView = (TextView) findViewById(R.id.level_num);
        enterTextView = (TextView) findViewById(R.id.enter_text);
        starView = findViewById(R.id.star);
        lightView = findViewById(R.id.light);
        widthPx = DensityUtil.dip2px(getContext(), 250);
        overlapPx = DensityUtil.dip2px(getContext(), 20);
        restPx = DensityUtil.dip2px(getContext(), 10);
        nameColor = context.getResources().getColor(R.color.hj_ui_live_interact_tuhao_enter_name_color);

        setOnClickListener(new TuhaoEnterClickListener(this));

        Typeface blackItalicTypeface = GlobalFunctions.getBlackItalicTypeface();
        if (blackItalicTypeface != null) {
            levelView.setTypeface(blackItalicTypeface);
        }

        // Hidden until an entry plays; TuhaoEnterShowListener shows it when the animation starts.
        setVisibility(INVISIBLE);
    }

    public void setTuhaoClickListener(TuhaoClickListener listener) {
        clickListener = listener;
    }

    public synchronized void enqueue(final ChatBean chatBean) {
        if (chatBean == null || !accepting) {
            return;
        }
        // The new entry goes to the tail, but the head is the one tried, so older waiting entries
        // keep their order. If a banner is running, the entry waits until playNext drains the
        // queue. A head without an anchor counts as handled and is polled away.
        queue.add(chatBean);
        if (tryPlay(queue.peek())) {
            queue.poll();
        }
    }

    /**
     * Returns true when the entry was consumed, either by starting it or by skipping it because
     * the entry or its anchor is null. Returns false only while another banner runs, which leaves
     * the entry for later.
     */
    private boolean tryPlay(ChatBean chatBean) {
        if (!idle) {
            return false;
        }
        if (chatBean == null || chatBean.anchorBean == null) {
            return true;
        }
        // Marked busy before the animation starts, so any enqueue during the run leaves its entry
        // queued.
        idle = false;
        anchor = chatBean.anchorBean;
        bindText();
        playEnterAnimation();
        return true;
    }

    /**
     * Builds the whole timeline as parallel animators with start delays, in milliseconds from the
     * start of the set. Slide in runs 0 to 200, drift 200 to 3200, star pulses 400 to 3210, light
     * sweeps 240 to 1000 and 2200 to 2960, and slide out 3850 to 4000. From 3200 to 3850 the view
     * rests at restPx.
     */
    private void playEnterAnimation() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width is read here, so the end of the light sweep and the slide-out distance use the
        // laid-out size at the moment this banner starts.
        int width = getWidth();

        // DecelerateInterpolator makes the banner enter fast and then settle at overlapPx.
        ValueAnimator slideInAnimator = ValueAnimator.ofInt(screenWidth, overlapPx);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());
        slideInAnimator.setDuration(200);
        slideInAnimator.addUpdateListener(new SlideInUpdater(this));

        // Drifts x from overlapPx to restPx over 3000 ms, starting as the slide-in ends; at
        // density 2 that is 40 to 20 pixels.
        ValueAnimator widthHoldAnimator = ValueAnimator.ofInt(overlapPx, restPx);
        widthHoldAnimator.setDuration(3000);
        widthHoldAnimator.setStartDelay(200);
        widthHoldAnimator.addUpdateListener(new HoldUpdater(this));

        List<AnimKeyframe> list = buildKeyframes();
        List<Animator> starAnimators = new ArrayList<>();
        for(AnimKeyframe keyframe : list) {
            ValueAnimator starAnimator = ValueAnimator.ofFloat(keyframe.startScale, keyframe.endScale);
            starAnimator.setStartDelay(keyframe.startTime);
            starAnimator.setDuration(keyframe.endTime - keyframe.startTime);
            starAnimator.addUpdateListener(new StarScaleUpdater(this));
            starAnimators.add(starAnimator);
        }
        // All star animators run in parallel, but their delays and durations chain them back to
        // back: for example, 0.4 to 1.24 over 400 to 640 ms, then 1.24 to 0.9 over 640 to 880 ms.
        AnimatorSet starSet = new AnimatorSet();
        starSet.playTogether(starAnimators.toArray(new ValueAnimator[0]));

        // Each pair is {x, alpha}: the light moves from -50 to the width minus widthPx while
        // fading from 0.8 to 0.1. Both sweeps reuse these arrays.
        float[] start = new float[] {-50, 0.8f};
        float[] end = new float[] {width - widthPx, 0.1f};

        ValueAnimator fadeInLightAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), start, end);
        fadeInLightAnimator.setStartDelay(240);
        fadeInLightAnimator.setDuration(760);
        fadeInLightAnimator.addUpdateListener(new LightFadeInUpdater(this));
        fadeInLightAnimator.addListener(new LightFadeInListener(this));

        // The second sweep repeats the path of the first, starting at 2200 ms.
        ValueAnimator fadeOutLightAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), start, end);
        fadeOutLightAnimator.setStartDelay(2200);
        fadeOutLightAnimator.setDuration(760);
        fadeOutLightAnimator.addUpdateListener(new LightFadeOutUpdater(this));
        fadeOutLightAnimator.addListener(new LightFadeOutListener(this));

        // Ends at minus the view width, which places the view fully past the left edge;
        // AccelerateInterpolator makes it leave fast.
        ValueAnimator slideOutAnimator = ValueAnimator.ofInt(restPx, 0 - width);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator());
        slideOutAnimator.setStartDelay(3850);
        slideOutAnimator.setDuration(150);
        slideOutAnimator.addUpdateListener(new SlideOutUpdater(this));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideInAnimator, widthHoldAnimator, starSet, fadeInLightAnimator,
                fadeOutLightAnimator, slideOutAnimator);
        // The set listener gets screenWidth, so the view is parked past the right edge before it
        // is shown.
        animatorSet.addListener(new TuhaoEnterShowListener(this, screenWidth));
        animatorSet.start();
    }

    /**
     * Two identical pulses (0.4 up to 1.24, back to 0.9, then 1), with a slow shrink from 1 to 0.4
     * over 1210 to 2400 ms between them.
     */
    private List<AnimKeyframe> buildKeyframes() {
        List<AnimKeyframe> list = new ArrayList<>();
        list.add(new AnimKeyframe(400, 640, 0.4f, 1.24f));
        list.add(new AnimKeyframe(640, 880, 1.24f, 0.9f));
        list.add(new AnimKeyframe(880, 1210, 0.9f, 1f));
        list.add(new AnimKeyframe(1210, 2400, 1f, 0.4f));
        list.add(new AnimKeyframe(2400, 2640, 0.4f, 1.24f));
        list.add(new AnimKeyframe(2640, 2880, 1.24f, 0.9f));
        list.add(new AnimKeyframe(2880, 3210, 0.9f, 1f));
        return list;
    }

    private void bindText() {
        String levelStr = String.valueOf(anchor.level);
        levelView.setText(levelStr);
        String name = anchor.getVerifiedName();
        // Names longer than 8 characters are cut to 8 plus an ellipsis, so a 10-character name
        // becomes 11 characters.
        if (name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        // The spans below cover 0 to name.length() of the truncated name, so the ellipsis also
        // takes the name colour and bold, while the fixed suffix keeps the default style.
        String txt = name + " 进入了直播间!";
        SpannableStringBuilder spannable = new SpannableStringBuilder(txt);
        spannable.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        enterTextView.setText(spannable);
    }

    /**
     * Polls until an entry starts a banner or the queue runs out. For a skipped entry, tryPlay
     * returns true and idle stays true, so the loop continues; once an entry starts, idle turns
     * false and the loop stops.
     */
    final void playNext() {
        ChatBean chatBean = queue.poll();
        while (chatBean != null && tryPlay(chatBean) && idle) {
            chatBean = queue.poll();
        }
    }

    /**
     * The queue is cleared before cancel because cancelling fires the set's end callback, which
     * marks the view idle and calls playNext; with an empty queue, nothing new starts.
     */
    public void reset() {
        queue.clear();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        setVisibility(INVISIBLE);
    }

    /**
     * Closing clears the queue and stops the animation, as reset does; reopening only lets later
     * enqueue calls through.
     */
    public void setAccepting(boolean accepting) {
        this.accepting = accepting;
        if (!accepting) {
            queue.clear();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Receives the anchor of the banner the user tapped.
     */
    public interface TuhaoClickListener {

        void onTuhaoClick(AuthorBean info);
    }
}
