/*
 * Builds the broadcaster's overlay on a live stream and keeps its toolbar and top buttons (comment
 * toggle, flash, camera switch, beauty, face effects) in step with the camera state and the
 * comment mode. Camera, mute and effect actions go through liveController, which the host sets
 * with setLiveController. Clicks go to one ToolbarClickListener, dialog results to
 * BeautyLevelListener and FaceuEffectListener, and partner messages to a LivePartnerChannel. That
 * channel is created in onCreateView, and setInfo skips the partner setup while mPartnerMsgChannel
 * is null. Push events are split between beforeHandlePushEvent and afterHandlePushEvent around the
 * base class's own handling.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.login.LiveLogin;
import com.bralefen.sdk.live.ui.fair.BeautyDialog;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuDialog;
import com.bralefen.sdk.liveinteract.fragment.BaseInteractFragment;
import com.bralefen.sdk.liveinteract.label.LiveActivityLabelView;
import com.bralefen.sdk.shell.HJSDK;
import com.qihoo.livecloud.plugin.PluginBean;

import java.util.Locale;

public class InteractFragment extends BaseInteractFragment implements LiveToolCallback {

    /**
     * Package-private so ToolbarClickListener can update its visibility when the comment toggle is
     * clicked.
     */
    LiveActivityLabelView activityLabelView;
    /**
     * Filled by LivePartnerChannel; whenever the comment mode changes it is hidden if comments are
     * hidden, and shown only if it already holds text.
     */
    TextView labelText = null;
    /**
     * Null until setLiveController runs; package-private because the listener classes in this
     * package call it directly.
     */
    LiveViewController liveController;
    /**
     * One listener instance serves all five top buttons and tells them apart by view id.
     */
    private final View.OnClickListener clickListener = new ToolbarClickListener(this);
    private LiveToolBar toolBar;
    private View commentToggle;
    private TextView peopleNumText;
    /**
     * Package-private because FlashButtonUpdater and ToolbarClickListener change its visibility
     * and background.
     */
    View flashButton;
    private View switchCameraButton, beautyButton, faceuButton;
    /**
     * Both dialogs are created on first show and reused afterwards; the face-effect dialog is
     * released in onDestroy.
     */
    private BeautyDialog beautyDialog;
    private FaceuDialog faceuDialog;

    @Override
    protected int getTuhaoEnterId() {
        return R.id.tuhao_enter_view;
    }

    public void setLiveController(LiveViewController controller) {
        liveController = controller;
    }

    @Override
    protected int getLiveTypeValue() {
        return ShareActionCallback.SHARE_LIVE_TYPE_LIVE;
    }

    /**
     * Runs the base setup first, so mRelateId and mAuthorBean are filled before the activity label
     * and partner channel use them.
     */
    @Override
    public void setInfo(Bundle bundle) {
        super.setInfo(bundle);
        initByRelateID();
        // The logged-in user is passed as the label's author id.
        String author = LiveLogin.getUserId();
        initActivityLabel(author);
        if (messageCallback != null && mPartnerMsgChannel != null) {
            PartnerInitInfo info = new PartnerInitInfo();
            info.relatedId = mRelateId;
            info.UID = LiveLogin.getUserId();
            info.authorUID = mAuthorBean.getUid();
            info.backgroud = mBackgroud;
            ((PartnerLiveMessageCallback) messageCallback).onCreateLiveChannel(info, mPartnerMsgChannel);
            // The null check on mPartnerLayout keeps a repeated setInfo from adding the partner's
            // custom view twice.
            if (mPartnerLayout == null && mPartnerLayoutRoot != null) {
                mPartnerLayout = messageCallback.onGetPartnerCustomizedView(getActivity(), mPartnerLayoutRoot);
                if (mPartnerLayout != null) {
                    mPartnerLayoutRoot.addView(mPartnerLayout);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        setFragmentType(TYPE_LIVE);
        toolBar = (LiveToolBar) layout.findViewById(R.id.live_tool_bar);
        toolBar.setListener(this);

        this.peopleNumText = (TextView) layout.findViewById(R.id.txt_people_num);
        this.commentToggle = layout.findViewById(R.id.show_hide_switch);
        this.commentToggle.setOnClickListener(clickListener);
        this.flashButton = layout.findViewById(R.id.btn_flash_top);
        this.flashButton.setOnClickListener(clickListener);
        this.switchCameraButton = layout.findViewById(R.id.btn_switch_top);
        this.switchCameraButton.setOnClickListener(clickListener);
        this.beautyButton = layout.findViewById(R.id.btn_beauty_top);
        this.beautyButton.setOnClickListener(clickListener);
        // Beauty and face-effect buttons need both the hardware encoder and their own feature
        // flag; ToolbarClickListener checks the same pair again on click.
        if (!LiveConfig.useHardwareEncoder || !LiveConfig.supportMeiyanFeature) {
            this.beautyButton.setVisibility(View.GONE);
        }
        this.faceuButton = layout.findViewById(R.id.btn_faceu_top);
        this.faceuButton.setOnClickListener(clickListener);
        if (!LiveConfig.useHardwareEncoder || !LiveConfig.supportFaceuFeature) {
            this.faceuButton.setVisibility(View.GONE);
        }

        activityLabelView = (LiveActivityLabelView) layout.findViewById(R.id.activity_label_view);
        activityLabelView.init();
        labelText = (TextView) layout.findViewById(R.id.label_text);
        labelText.setVisibility(View.GONE);
        // Stamped with the current time; created after the views so that labelText already exists
        // when partner messages arrive.
        mPartnerMsgChannel = new LivePartnerChannel(this, System.currentTimeMillis());

        // The overlay starts in the comment-shown mode.
        showComment(true);

        return layout;
    }

    /**
     * Each resume re-syncs the buttons with the camera: for example, with the back camera and the
     * flash on, the flash button is visible and uses the "on" drawable.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != liveController && !liveController.hasFrontCamera() && null != switchCameraButton) {
            switchCameraButton.setVisibility(View.GONE);
        }
        if (null != liveController && null != flashButton) {
            if (!liveController.isFrontCamera()) {
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setVisibility(View.GONE);
            }
            flashButton.setBackgroundResource(liveController.isFlashOn() ? R.drawable.hj_ui_btn_live_flash_top_op_selector : R.drawable.hj_ui_btn_live_flash_top_selector);
        }
        if (null != liveController) {
            // Mirroring follows whether the beauty plugin is valid, as reported by HJSDK.Plugin.
            liveController.setMirror(HJSDK.Plugin.isPluginValid(PluginBean.PLUGIN_BEAUTY));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_live_interact_fragment;
    }

    @Override
    protected PartnerCustomMessageCallback getPartnerMessageCallback() {
        return SDKCore.getInstance().mPartnerLiveMessageCallback;
    }

    public int getWatches() {
        return watches;
    }

    public long getTotalIncome() {
       return mTotalIncome;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    @Override
    protected int getAnimNoticeId() {
        return R.id.notice_gift_anim_view;
    }

    /**
     * The toolbar and viewer count turn INVISIBLE, keeping their space, while the top buttons go
     * GONE; with enable true and the front camera active, flash ends GONE and switch VISIBLE.
     */
    @Override
    protected void showCommentViews(boolean enable) {
        setToolBarVisible(enable);
        setPeopleNumVisible(enable);
        // With no controller yet and enable true, the flash button is shown, and the branch below
        // leaves the switch button as it was.
        this.flashButton.setVisibility(enable && (null == liveController || !liveController.isFrontCamera()) ? View.VISIBLE : View.GONE);
        if (enable) {
            if (null != liveController && liveController.hasFrontCamera()) {
                switchCameraButton.setVisibility(View.VISIBLE);
            }
            if (null != liveController && !liveController.isFrontCamera()) {
                flashButton.setVisibility(View.VISIBLE);
            }
            if (LiveConfig.useHardwareEncoder && LiveConfig.supportMeiyanFeature) {
                beautyButton.setVisibility(View.VISIBLE);
            }
            if (LiveConfig.useHardwareEncoder && LiveConfig.supportFaceuFeature) {
                faceuButton.setVisibility(View.VISIBLE);
            }
        } else {
            switchCameraButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            faceuButton.setVisibility(View.GONE);
        }
        // The comment toggle shows only while the other controls are hidden, so the user can bring
        // them back.
        setCommentToggleVisible(!enable);
        // The label follows isShowComment rather than enable, and an empty label is left as it
        // was.
        if (null != labelText) {
            if (!isShowComment) {
                labelText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(labelText.getText())) {
                    labelText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Does nothing until onCreateView has found the view; setInfo calls it with the relate id
     * already set by the base class.
     */
    private void initActivityLabel(String author) {
        if (activityLabelView != null) {
            activityLabelView.setAuchorUid(author);
            activityLabelView.setLiveId(mRelateId);
            activityLabelView.getInformation(false);
        }
    }

    @Override
    public void initOtherViews(String relatedId, String authorId) {

    }

    @Override
    protected void beforeHandlePushEvent(ChatBean chat) {
        // Type 3 ends the live, type 10001 joins the room, and types 37 and 43 become comments;
        // any other type has no action here.
        switch (chat.type) {
            case 3:
                // the server ended this live through a push message
                LogUtils.f("live", "finish live because of push");
                if (liveController != null) {
                    liveController.endLive();
                }
                break;
            case 10001:
                joinRoom();
                break;
            case 37:
            case 43:
                addComment(chat);
                break;
        }
    }

    /**
     * For types 10 and 16 the viewer count is redrawn from watches, e.g. 125 becomes "125人"; the
     * default locale decides which digits %d prints.
     */
    @Override
    protected void afterHandlePushEvent(ChatBean chatBean) {
        switch (chatBean.type) {
            case 10:
            case 16:
                String peopleNumStr = String.format(Locale.getDefault(), "%d人", watches);
                peopleNumText.setText(peopleNumStr);
                break;
        }
    }

    @Override
    public void share(Activity activity) {
        Bundle bundle = createShareBundle();
        this.onClickShare(activity, bundle);
    }

    /**
     * The cover, nickname and UID come from the logged-in user, not from mAuthorBean.
     */
    private Bundle createShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", mRelateId);
        bundle.putString("sn", mSN);
        bundle.putInt("type", ShareActionCallback.SHARE_LIVE_TYPE_LIVE);
        bundle.putString("title", livingContent);
        bundle.putString("cover", LiveLogin.getUserAvatar());
        bundle.putString("authorNick", LiveLogin.getUserNickname());
        bundle.putString("UID", LiveLogin.getUserId());
        return bundle;
    }

    @Override
    public void onCommentClick() {
        this.onClickCommentButtonWithShow();
    }

    /**
     * After the toggle, both the label text and the activity label are re-synced to the new
     * isShowComment.
     */
    @Override
    public void onHideComment() {
        this.onClickHideComment();
        if (null != labelText) {
            if (!isShowComment) {
                labelText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(labelText.getText())) {
                    labelText.setVisibility(View.VISIBLE);
                }
            }
        }
        if (activityLabelView != null) {
            activityLabelView.setVisiableShow(isShowComment);
        }
    }

    /**
     * The toolbar shows the state that toggleMute returns, so it follows the controller instead of
     * flipping on its own.
     */
    @Override
    public void onMuteClick() {
        if (liveController != null) {
            boolean muted = liveController.toggleMute();
            toolBar.setMute(muted);
        }
    }

    /**
     * The toolbar hides while the comment editor is shown; the flash button is shown for the back
     * camera whether the editor opens or closes.
     */
    @Override
    protected void onShowCommentEdit(boolean isShow) {
        super.onShowCommentEdit(isShow);
        if ((null != liveController) && (null != flashButton)) {
            if (!liveController.isFrontCamera()) {
                flashButton.setVisibility(View.VISIBLE);
            }
        }
        setToolBarVisible(!isShow);
    }

    @Override
    public void followedChanged(boolean isFollow) {
    }

    /**
     * Called from LivingPlayerListener on each duration tick; only at second 1, with a live
     * activity and a controller, is the flash button re-synced on the UI thread.
     */
    public void onLiveDurationChanged(int seconds) {
        if ((seconds == 1) && (getActivity() != null) && (!getActivity().isFinishing()) && (liveController != null) && (null != flashButton)) {
            flashButton.post(new FlashButtonUpdater(this));
        }
    }

    @Override
    public void onClickToSay(String uname) {
        if (mEmojiedit != null) {
            mEmojiedit.setEditTextText("@" + uname + " ");
        }
        this.onClickCommentButton();
    }

    @Override
    public void report(String feedId) {
        new ReportDialog(getActivity(), feedId).show();
    }

    /**
     * The partner channel is closed under the same condition that opened it in setInfo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != faceuDialog) {
            faceuDialog.release();
        }
        if (messageCallback != null && mPartnerMsgChannel != null) {
            messageCallback.onDestroyChannel();
        }
    }

    /**
     * The dialog is built once with a BeautyLevelListener and is shown again on later calls.
     */
    final void showBeautyDialog() {
        if (null == beautyDialog) {
            beautyDialog = new BeautyDialog(this.getActivity(), new BeautyLevelListener(this));
        }
        beautyDialog.show();
    }

    final void showFaceuDialog() {
        if (null == faceuDialog) {
            faceuDialog = new FaceuDialog(this.getActivity(), new FaceuEffectListener(this));
        }
        faceuDialog.show();
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike the GONE used for the top buttons.
     */
    private void setPeopleNumVisible(boolean visible) {
        peopleNumText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setToolBarVisible(boolean visible) {
        toolBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setCommentToggleVisible(boolean visible) {
        commentToggle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only tells the partner that play has finished; the channel itself is closed in onDestroy.
     */
    public void releaseResources() {
        if (messageCallback != null) {
            PartnerMessage partnerMessage = new PartnerMessage(PartnerMessage.MSG_SDK_ON_PLAY_FINISH, null);
            messageCallback.onGetSDKMessage(partnerMessage);
        }
    }
}
