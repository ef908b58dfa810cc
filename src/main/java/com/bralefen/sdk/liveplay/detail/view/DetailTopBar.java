/*
 * Inflates the top bar of a detail page and routes its button clicks. bindData stores a FocusInfo
 * and two source values, loads the author's avatar and shows the favorite state. The click handler
 * then uses the stored FocusInfo to finish the activity, favorite the feed or share it through the
 * SDK's share callback, or to start a login that carries a MoreMenuCallback. markFavorited sets
 * the real feed's favorited flag and selects the praise button. Both popup menus are created on
 * first use and reused afterwards.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.shell.HJSDK;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Customized bar with action buttons and the author's avatar. The inner widgets
 * are as following:
 * <1>backButton, when the button is clicked, the activity will close.
 * <2>praiseButton, when the button is clicked, the feed will be added to favorite.
 * <3>commentButton.
 * <4>shareButton, when the button is clicked, the feed will be shared.
 * <5>moreButton, when the button is clicked, the user is asked to log in first.
 */
public class DetailTopBar extends RelativeLayout implements View.OnClickListener {

    public static final String VIDEO_TYPE = "video";
    public static final String PIC_TYPE = "pic";

    public ImageView backButton;
    public ImageView praiseButton;
    public ImageView commentButton;
    public ImageView shareButton;
    public ImageView moreButton;

    public RoundedImageView avatarView;

    /**
     * Set by bindData and null until then. While it is null, praise, share and avatar clicks
     * return without doing anything.
     */
    FocusInfo focusInfo;
    private String sourceId;
    private String sourceType;
    private SharePopup shareMenu;
    private FeedMoreMenu reportMenu;

    /**
     * The callback is handed to reportMenu only when showReportMenu first creates that menu. It
     * must therefore be set before the first report menu is shown, because a later call does not
     * reach the existing menu.
     */
    private FeedMoreMenu.FeedMenuCallback deleteListener;

    public DetailTopBar(Context context) {
        super(context);
        initViews(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hj_ui_detail_top_bar, this);
        // In the layout editor the layout is inflated but no view is looked up or wired, so the
        // button fields stay null there.
        if (isInEditMode()) {
            return;
        }

        backButton = (ImageView)findViewById(R.id.detail_top_back);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.hj_ui_top_back_black_selector);

        praiseButton = (ImageView)findViewById(R.id.detail_top_praise);
        praiseButton.setOnClickListener(this);

        commentButton = (ImageView)findViewById(R.id.detail_top_comment);

        shareButton = (ImageView)findViewById(R.id.detail_top_share);
        shareButton.setOnClickListener(this);

        moreButton = (ImageView)findViewById(R.id.detail_top_more);
        moreButton.setOnClickListener(this);

        avatarView = (RoundedImageView)findViewById(R.id.detail_icon);
        avatarView.setOnClickListener(this);

        // The share button stays visible only when the SDK has its UI_SHOW_SHARE_BUTTON flag set.
        if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)){
            shareButton.setVisibility(GONE);
        }
    }

    /**
     * All three fields are overwritten even when focusInfo is null, and in that case no view
     * changes. A null author skips the avatar and a null feed skips the praise state.
     */
    public void bindData(FocusInfo focusInfo, String sourceId, String sourceType) {
        this.focusInfo = focusInfo;
        this.sourceId = sourceId;
        this.sourceType = sourceType;

        if (focusInfo != null) {
            if (focusInfo.author != null) {
                ImageLoader.getInstance().displayImage(focusInfo.author.avatar, avatarView);
                avatarView.setVerified(focusInfo.author.getVerifiedType(),focusInfo.author.getTuHaoMedal());
            }
            if (focusInfo.feed != null) {
                // The favorite state is read from getRealFeed(), the same feed that addFavorite
                // and markFavorited use.
                praiseButton.setSelected(focusInfo.getRealFeed().favorited);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks are dispatched by view id. The five views wired in initViews all send their
        // clicks here.
        final int id = v.getId();
        if (id == R.id.detail_top_back) {

            // Back finishes only when the bar's context is an Activity, and otherwise the click
            // has no effect.
            if (getContext() instanceof Activity) {
                ((Activity)getContext()).finish();
            }

        } else if (id == R.id.detail_top_praise) {

            EventAgentWrapper.onEvent(getContext(), "detail_top_praise_event");
            addFavorite(v, focusInfo);

        } else if (id == R.id.detail_top_share) {

            EventAgentWrapper.onEvent(getContext(), "detail_top_share_event");
            shareFeed(v, focusInfo);

        } else if (id == R.id.detail_top_more) {

            // The more button passes this bar and the clicked view to LoginHelper.login through a
            // MoreMenuCallback.
            LoginHelper.login(getContext(), new MoreMenuCallback(this, v));

        } else if (id == R.id.detail_icon) {

            if (focusInfo == null || focusInfo.author == null) {
                return;
            }

        }
    }

    /**
     * Show the popup for the given feed at the anchor view.
     *
     * @param anchor the anchor view.
     */
    public void showMoreMenu(View anchor, FocusInfo focusInfo) {
        if (focusInfo == null) {
            return;
        }

        // One SharePopup is kept across calls and gets its report target reset to the feed's
        // relateid before each show.
        if (shareMenu == null) {
            shareMenu = new SharePopup();
        }
        shareMenu.configureReport(focusInfo.feed.relateid);
        shareMenu.show(anchor.getContext(), anchor);
    }

    public void shareFeed(View v, FocusInfo info) {
        if (info == null || info.feed == null) {
            return;
        }

        // The share goes through the SDK's mShareActionCallback. When no callback is registered,
        // the click does nothing.
        ShareActionCallback callback = SDKCore.getInstance().mShareActionCallback;
        if (callback != null) {
            callback.onCustomShare((Activity)v.getContext(),
                    buildShareBundle(info),
                    new ShareCallback(this));
        }
    }

    /**
     * Collects the feed's id, sn, title, cover and m3u8 values with the type, the author's uid and
     * nickname and the current user id. The author values are null when info.author is null.
     */
    private Bundle buildShareBundle(FocusInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", info.feed.relateid);
        bundle.putString("sn", info.feed.sn);
        bundle.putInt("type", info.type);
        bundle.putString("title", info.feed.title);
        bundle.putString("cover", info.feed.image);
        bundle.putString("authorUID", info.author != null ? info.author.uid : null);
        bundle.putString("authorNick", info.author != null ? info.author.nickname : null);

        bundle.putString("UID", HJSDK.User.getUserId());

        bundle.putString("videoUrl", info.feed.m3u8);
        return bundle;
    }

    /**
     * Show the report menu, this is for deleting the feed.
     *
     * @param anchor the anchor view.
     */
    public void showReportMenu(View anchor, FocusInfo info) {
        if (info == null) {
            return;
        }

        // The menu is created once and keeps the delete callback it received at creation.
        if (reportMenu == null) {
            reportMenu = new FeedMoreMenu();
            reportMenu.setCallback(deleteListener);
        }

        reportMenu.setTarget(String.valueOf(info.feed.relateid), info);
        reportMenu.show(anchor.getContext(), anchor);
    }

    /**
     * Favorite the feed.
     *
     * @param anchor the anchor view.
     */
    public void addFavorite(final View anchor, final FocusInfo info) {
        // Favoriting needs an Activity context and a feed. When the origin is deleted, only a
        // toast is shown.
        final Context context = anchor.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (info == null || info.feed == null) {
            return;
        }

        if (info.isOriginDeleted()) {
            ToastUtils.showShort(context, R.string.hj_ui_liveplay_detail_delete_already);
            return;
        }

        // The request goes to HJSDK.Favorite with the real feed's relateid. The praise button is
        // not changed here and is set by markFavorited.
        HJSDK.Favorite.addFavorite((Activity)context, info.getRealFeed().relateid);
    }

    public void markFavorited() {
        if (focusInfo == null || focusInfo.feed == null) {
            return;
        }

        focusInfo.getRealFeed().favorited = true;
        praiseButton.setSelected(focusInfo.getRealFeed().favorited);
    }

    /**
     * True only when the author's uid and the logged-in user id match under TextUtils.equals,
     * which also counts two nulls as equal.
     */
    final boolean isOwner(FocusInfo focusInfo) {
        return focusInfo != null
                && focusInfo.author != null
                && TextUtils.equals(focusInfo.author.getUid(), LoginHelper.getUserId());
    }

    public void setDeleteListener(FeedMoreMenu.FeedMenuCallback deleteListener) {
        this.deleteListener = deleteListener;
    }
}
