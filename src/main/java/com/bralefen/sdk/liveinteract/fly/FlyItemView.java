/*
 * Shows one scrolling comment banner: it inflates avatar, name, level, star and text views, binds
 * a FlyItem into them and animates the banner's x from the right screen edge until it is fully off
 * the left edge. show must bind, then measure, then build the animator, then start it, because the
 * end position depends on the measured width of the bound content. FlyAnimationUpdateListener
 * moves the view and reports once it clears passX, and a FlyAnimatorListener is also attached to
 * each new animator. hide detaches every listener and makes the banner invisible so FlyView can
 * reuse it, and taps go to the click listener with this view.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.chat.UserLevelView;
import com.makeramen.roundedimageview4hj.RoundedImageView;

public class FlyItemView extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView usernameView, valueView;
    private ImageView topStarView, rightStarView;
    private UserLevelView levelView;
    public FlyItem currentItem;
    private OnItemClickListener clickListener;
    public ValueAnimator animator;
    OnFlyListener flyListener;
    /**
     * Set once per run by FlyAnimationUpdateListener, and cleared by show and hide so a reused
     * banner can report passing again.
     */
    boolean animPassed = false;
    String textFormat = "%s %s %s";
    /**
     * One color per text piece passed to buildColoredText; the level-up message has three pieces,
     * colored yellow, faded white and yellow.
     */
    private int[] colorResIds = new int[] {R.color.hj_ui_chat_yellow, R.color.hj_ui_alpha80_white,
            R.color.hj_ui_chat_yellow};
    /**
     * Reused buffer, cleared at the start of each buildColoredText call.
     */
    StringBuffer textBuilder = new StringBuffer();
    private String userId;

    public FlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FlyItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View currentView = inflate(context, R.layout.hj_ui_live_interact_fly_anim_view, this);
        // In the layout editor only the inflated layout is shown, so view lookups and the user id
        // read are skipped.
        if (isInEditMode()) {
            return;
        }
        avatarView = (RoundedImageView) currentView.findViewById(R.id.fly_anim_avatar);
        // The whole banner is the click target, not only its avatar or text.
        setOnClickListener(this);
        usernameView = (TextView) currentView.findViewById(R.id.fly_anim_username);
        valueView = (TextView) currentView.findViewById(R.id.fly_anim_value);
        topStarView = (ImageView) currentView.findViewById(R.id.fly_anim_top_star_iv);
        rightStarView = (ImageView) currentView.findViewById(R.id.fly_anim_right_star_iv);
        levelView = (UserLevelView) currentView.findViewById(R.id.fly_level_view);
        // Read once at construction and compared with each sender's uid to mark the current user's
        // own messages.
        userId = UserUtils.getUserId();
    }

    public void show(final FlyItem item, int screenWidth, int duration, final int passX) {
        setVisibility(VISIBLE);
        // Clearing the flag lets a reused banner fire the pass notification on this new run.
        animPassed = false;
        currentItem = item;
        bindItem(item);
        // Unspecified width and height measure specs give the natural size of the freshly bound
        // content, which initAnimator reads as getMeasuredWidth.
        measure(0, 0);
        initAnimator(screenWidth, duration, passX);
        animator.start();
    }

    private void bindItem(FlyItem item) {
        LogUtils.d("liuwei", item.toString());
        final AuthorBean anchor = item.sender;
        boolean isSendBySelf = false;
        if (anchor != null) {
            // Type 1 is the level-up style: a fixed logo, star decorations and no name line.
            if (item.type == 1) {
                avatarView.setImageResource(R.drawable.hj_ui_logo180);
                usernameView.setVisibility(GONE);
                topStarView.setVisibility(VISIBLE);
                rightStarView.setVisibility(VISIBLE);
            } else {
                ImageHelper.displayImage(anchor.avatar, avatarView);
                usernameView.setText(anchor.getVerifiedName());
                usernameView.setVisibility(VISIBLE);
                topStarView.setVisibility(GONE);
                rightStarView.setVisibility(GONE);
            }
            levelView.setLevel(anchor.level);
            // Matching the cached user id marks the text view as selected, which lets its selected
            // state style the user's own messages.
            if (!TextUtils.isEmpty(anchor.uid) && anchor.uid.equals(userId)) {
                isSendBySelf = true;
            }
        }
        valueView.setSelected(isSendBySelf);
        // Type 1 text is the three pieces joined, each in the color at the same position in
        // colorResIds; other types show the raw text.
        if (item.type == 1) {
            String nick = anchor.getVerifiedName();
            String level = "升级到" + anchor.level + "级！";
            Context context = AppConfig.getAppContext();
            SpannableStringBuilder ssb = buildColoredText(context, true,
                    textFormat, colorResIds, "撒花！恭喜", nick, level);
            valueView.setText(ssb);
        } else {
            valueView.setText(item.text);
        }
    }

    public void initAnimator(int screenWidth, int duration, final int passX) {
        LogUtils.d("FlyItem", "initAnimator");
        // The banner travels from x = screenWidth until x = -measuredWidth, at which point its
        // right edge is at 0 and it is fully off screen.
        final int startX = screenWidth;
        final int endX = 0 - getMeasuredWidth();
        int diff = startX - endX;
        // The duration comes from distance, not from the duration argument: the pixel distance is
        // converted by DensityUtil.px2dip, then multiplied by 1000 / 40, so a converted distance
        // of 480 gives 12000 ms.
        int real = (int) (DensityUtil.px2dip(diff) * 1000 / 40.0);
        LogUtils.d("FlyItem", "initAnimator: end " + endX + ", duration:" + duration + ", real:" + real);
        // Each show builds a new animator and replaces the previous one in this field.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), startX, endX);
        animator.setDuration(real);
        animator.addUpdateListener(new FlyAnimationUpdateListener(this, passX));
        animator.addListener(new FlyAnimatorListener(this));
    }


    @Override
    public void onClick(View v) {
        // A tap before any item has been shown is ignored.
        if (clickListener != null && currentItem != null) {
            clickListener.onItemClick(this);
        }
    }

    public void setOnFlyListener(OnFlyListener listener) {
        this.flyListener = listener;
    }

    public void setOnAnimItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void hide() {
        // With its update listeners removed, the old animator can no longer move this view or
        // report on it after the view goes back to the pool.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        setVisibility(View.INVISIBLE);
        animPassed = false;
    }

    public interface OnFlyListener {
        void onItemPassed(FlyItemView view);
        void onItemFinished(FlyItemView view);
    }

    public interface OnItemClickListener {
        void onItemClick(FlyItemView animItemView);
    }

    /**
     * Joins the text pieces in order and colors each span with the color resource at the same
     * index, so colors needs at least as many entries as texts. For example, pieces of lengths 5,
     * 3 and 6 get spans [0,5), [5,8) and [8,14). SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a
     * span's end take that span's color.
     */
    public SpannableStringBuilder buildColoredText(Context context, boolean isSelf, String textFormat,
                                                   int[] colors, String... texts) {
        int size = texts.length;
        textBuilder.delete(0, textBuilder.length());
        for (int i = 0; i < size; i++) {
            textBuilder.append(texts[i]);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(textBuilder.toString());
        int start = 0;
        for (int i = 0; i < size; i++) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(colors[i]));
            ssb.setSpan(colorSpan, start, start + texts[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            start += texts[i].length();
        }
        return ssb;
    }

}
