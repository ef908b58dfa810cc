/*
 * Header view showing an anchor's avatar, a time text and a follow button. setData stores the
 * FocusInfo and loads the avatar, and the follow button's visibility is recomputed from that
 * FocusInfo after setData and after every follow change. Avatar taps go to the
 * OnHostFocusClickListener. Follow taps need both author and feed, and then go through
 * LoginHelper.runWhenLoggedIn with a HostFollowLoginCallback built on this view.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.user.login.LoginHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The anchor header over a live or replay: avatar, watch count and a follow button, shown while the
 * viewer does not follow the anchor (and is not the anchor). Follow asks for sign-in first.
 */
public class HostFocusView extends RelativeLayout implements View.OnClickListener {
    final HostFocusHandler handler = new HostFocusHandler(this);
    FocusInfo focusInfo;
    private ImageView avatarView;
    private TextView timeView;
    private View followView;
    private OnHostFocusClickListener hostClickListener;

    public HostFocusView(Context context) {
        super(context);
        init(context);
    }

    public HostFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hj_ui_live_interact_comment_host_focus, this);
        avatarView = (ImageView) findViewById(R.id.text_host_icon);
        timeView = (TextView) findViewById(R.id.text_host_time);
        followView = findViewById(R.id.text_host_follow);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (followView != null) {
            followView.setOnClickListener(this);
            // Hidden until setData decides the viewer may follow.
            followView.setVisibility(View.GONE);
        }
    }

    public void setData(FocusInfo info) {
        focusInfo = info;
        if (info != null && info.author != null && avatarView != null) {
            ImageLoader.getInstance().displayImage(info.author.avatar, avatarView, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
        }
        // Also runs when info is null, which hides the button.
        showFollowBtn(iShowFollowBtn());
    }

    public void setTime(String text) {
        if (timeView != null) {
            timeView.setText(text);
        }
    }

    public void showFocusTip(boolean followed) {
        if (focusInfo != null && focusInfo.author != null) {
            // Writes the new follow state into the shared FocusInfo author so later iShowFollowBtn
            // checks see it; with no author only the button is refreshed.
            focusInfo.author.followed = followed;
        }
        showFollowBtn(iShowFollowBtn());
    }

    public void followedChanged(boolean followed) {
        showFocusTip(followed);
    }

    /**
     * Shown only with an author who is not followed and whose uid differs from the signed-in
     * user's id; e.g. a viewer whose id equals the author's uid never sees the button.
     */
    public boolean iShowFollowBtn() {
        return focusInfo != null && focusInfo.author != null && !focusInfo.author.followed
                && !TextUtils.equals(UserUtils.getUserId(), focusInfo.author.uid);
    }

    public void showFollowBtn(boolean show) {
        if (followView != null) {
            followView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnHostFocusClickListener(OnHostFocusClickListener listener) {
        hostClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            if (hostClickListener != null) {
                hostClickListener.onHostHeadClick();
            }
        } else if (v == followView && focusInfo != null && focusInfo.author != null && focusInfo.feed != null) {
            // The follow work is handed to HostFollowLoginCallback, which
            // LoginHelper.runWhenLoggedIn receives together with this view's context.
            LoginHelper.runWhenLoggedIn(getContext(), new HostFollowLoginCallback(this));
        }
    }
}
