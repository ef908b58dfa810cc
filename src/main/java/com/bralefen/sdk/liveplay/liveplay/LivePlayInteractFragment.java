/*
 * Runs the interactive overlay shown while a live stream is watched. It binds the host card and
 * the comment, gift, share, clear-screen and record buttons, then keeps their visibility in step
 * with comment state, pause, the comment editor and SDK UI flags. Player callbacks, push events
 * and live-info responses switch between this overlay and the finish view. Cloud recording is
 * gated by recordEnabled, which checkRecordSupport sets in onCreateView; record paths also need
 * recordView, which initRecordView builds and onDestroyView drops. Small package-level listener
 * classes hold this fragment and call back into its package-visible members.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.chat.HostFocusView;
import com.bralefen.sdk.liveinteract.fragment.BaseInteractFragment;
import com.bralefen.sdk.liveinteract.label.LiveActivityLabelView;
import com.bralefen.sdk.liveplay.HJLivePlaySDK;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.finish.LiveFinishView;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.player.LivePlayManager;
import com.bralefen.sdk.liveplay.player.PlayerListener;
import com.bralefen.sdk.liveplay.record.RecordActionCallback;
import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.bralefen.sdk.liveplay.record.view.LiveRecordView;

/**
 * 观看直播的交互界面
 */
public class LivePlayInteractFragment extends BaseInteractFragment implements PlayerListener {
    private static final String TAG = "LiveplayInteractFragment";
    private static final int CHANNEL_TYPE = 2;

    private LiveFinishView finishView = null;
    private RelativeLayout interactRoot = null;
    private PlayFinishListener playFinishListener = null;
    private HostFocusView hostView = null;

    /**
     * Kept so that a controller set before the view exists is applied in onCreateView;
     * RecordViewListener also turns its scrolling on and off.
     */
    ScrollController scrollController = null;//房间区域左右滑动回调
    private ViewPropertyAnimator hideCommentAnimator;
    private Button hideCommentButton;
    private Button commentButton;
    private Button giftButton;
    private Button shareButton;
    private LiveActivityLabelView activityLabelView = null;
    TextView labelText = null;//活动标签textview
    //录屏
    private boolean recordEnabled = false;//是否开启了云录屏
    private Button recordVideoButton;//云录屏按钮
    LiveRecordView recordView;//录屏UI
    RecordActionCallback recordActionCallback;//上层设置的录屏回调(非UI库)
    /**
     * Set by showRecordView and cleared only by RecordViewListener.onRecordCancelled.
     */
    boolean recordClicked = false;//录屏界面是否已打开
    
    /**
     * Starts true and is only ever cleared, by setShareButtonVisible when the share flag is off;
     * after that the clear-screen button no longer slides.
     */
    private boolean animateHideButton = true;

    /**
     * Package-level bridge so listener classes such as RecordViewListener can reach the private
     * snapshot request.
     */
    static void requestSnapshot(LivePlayInteractFragment fragment, int type) {
        fragment.requestSnapshot(type);
    }

    /**
     * Package-level bridge to the private initRecordView; the caller picks the parent that
     * receives the full-size record layout.
     */
    static void initRecordView(LivePlayInteractFragment fragment, ViewGroup root) {
        fragment.initRecordView(root);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_liveplay_fragment_liveinteract;
    }

    @Override
    protected PartnerCustomMessageCallback getPartnerMessageCallback() {
        return SDKCore.getInstance().mPartnerLivePlayMessageCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return null; the fragment type is set before that check, so it is
        // recorded even then.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setFragmentType(TYPE_LIVEPLAY);

        if (view == null) {
            return null;
        }
        hostView = (HostFocusView) view.findViewById(R.id.play_host);
        hostView.setOnClickListener(clickListener);
        hostView.setOnHostFocusClickListener(new HostFocusClickHandler(this));

        shareButton = (Button) view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(clickListener);

        commentButton = (Button) view.findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(clickListener);

        giftButton = (Button) view.findViewById(R.id.btn_present_gift);
        giftButton.setOnClickListener(clickListener);
        setGiftButtonVisible(true);

        hideCommentButton = (Button) view.findViewById(R.id.btn_hide_comment);
        hideCommentButton.setOnClickListener(clickListener);
        // Cached once; animateHideCommentButton reuses this animator for every slide in or out.
        hideCommentAnimator = hideCommentButton.animate();

        interactRoot = (RelativeLayout) view.findViewById(R.id.root_interact);

        finishView = (LiveFinishView) view.findViewById(R.id.root_finish_view);
        finishView.setFinishViewListener(new FinishViewListener(this));

        mMainHandler.sendEmptyMessageDelayed(MSG_SHARE_REMEND, SHARE_REMEND_DELAY);

        //初始化群头衔组件
        activityLabelView = (LiveActivityLabelView) view.findViewById(R.id.activity_label_view);
        activityLabelView.init();
        
        labelText = (TextView) view.findViewById(R.id.label_text);
        labelText.setVisibility(View.GONE);

        recordVideoButton = (Button) view.findViewById(R.id.btn_record_video);
        // This call sets recordEnabled, which every later record path checks. When it returns
        // false, this block leaves the button without a click listener, and setRecordVideoVisible
        // later hides it.
        if(checkRecordSupport()){
            recordVideoButton.setOnClickListener(clickListener);//点击回调
            // The author may be unknown at this point; onGetLiveInfo shows the button again once
            // mAuthorBean has a uid.
            if(mAuthorBean != null && mAuthorBean.getUid() != null && isShowComment) {//是否显示按钮
                recordVideoButton.setVisibility(View.VISIBLE);
            } else {
                recordVideoButton.setVisibility(View.GONE);
            }
        }

        // Each view creation builds a new channel whose id is the current time in milliseconds.
        mPartnerMsgChannel = new LivePlayMsgChannel(this, System.currentTimeMillis());

        // Applies a controller that was set before the child views existed.
        if(scrollController != null){
            setScrollController(scrollController);
        }
        setShareButtonVisible(true);
        showComment(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so RecordManager is torn down and recordView is released along with the
        // view.
        releaseRecord();//释放录屏控件等
    }

    /**
     * Does nothing if recordView already exists, so repeated calls neither register a second state
     * listener nor add a second layout.
     */
    private void initRecordView(ViewGroup root) {
        if(recordView != null){
            return;
        }
        //初始化RecordManager录屏逻辑
        RecordManager.getInstance().init(getActivity(), LoginHelper.getUserNickname(), LoginHelper.getUserId())
                .addStateListener(new LiveCloudRecordCallback(this));
        //初始化视频与用户信息
        if(mAuthorBean != null) {
            RecordManager.getInstance().setLabels(mAuthorBean.getVerifiedName(), mAuthorBean.getUid());
        }
        //上层录屏回调(非UI库)
        recordActionCallback = HJLivePlaySDK.Record.getRecordActionCallback();
        //初始化录屏布局
        recordView = new LiveRecordView(getActivity());
        recordView.setRecordListener(new RecordViewListener(this));
        //添加录屏布局UI
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(recordView, params);
        // Stays hidden until showRecordView binds the room and shows it.
        recordView.setVisibility(View.GONE);
    }
    /**
     * Clearing recordView lets a later initRecordView build a fresh layout instead of returning
     * early.
     */
    private void releaseRecord() {
        RecordManager.getInstance().destroy();
        recordView = null;//释放录屏控件
    }
    /**
     * Every condition must hold. For example, show, support and cloud_open all true but the device
     * is on the blacklist gives false, and so does a private room. The result is stored in
     * recordEnabled and returned.
     */
    private boolean checkRecordSupport() {
        //SDK接口是否显示录屏
        boolean show = HJLivePlaySDK.Record.isShowRecord();
        //是否支持录屏
        boolean support = RecordManager.isSupported();
        //服务器控制是否显示云录屏
        boolean cloud_open = PreferenceManager.getWatchRecordScreenVideoOpen();
        boolean inBlackList = PreferenceManager.isInWatchRecordScreenVideoBlackList();
        if(show && support && cloud_open && !inBlackList && !isPrivacy){
            recordEnabled = true;
        } else {
            recordEnabled = false;
        }

        LogUtils.f("liveplay", "checkRecordSupport show=" + show + ", support=" + support + ", cloud_open=" + cloud_open
                + ", black=" + inBlackList + ", privacy=" + isPrivacy + ", record=" + recordEnabled);

        return recordEnabled;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(recordEnabled && recordView != null){//云录屏开启
            recordView.setActivityStop(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(recordEnabled && recordView != null){//云录屏开启
            // Moving to the background ends any recording with the background message before the
            // record view is told the activity stopped.
            RecordManager.getInstance().finish(2, getString(R.string.hj_ui_liveplay_record_background));
            recordView.setActivityStop(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(recordEnabled){//云录屏开启
            // Results are passed to RecordManager only while recording is enabled; otherwise only
            // the base class sees them.
            RecordManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the record UI is visible and handles it itself; otherwise the
        // base class decides.
        if(recordView != null && recordView.isRecordVisible() && recordView.handleBackPress()){
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected int getTuhaoEnterId() {
        return R.id.tuhao_enter_view;
    }

    @Override
    protected int getAnimNoticeId() {
        return R.id.notice_gift_anim_view;
    }

    /**
     * Ignored until onCreateView has bound the label view; the label is loaded with the author id
     * and the current room id.
     */
    private void initActivityLabel(String authorId) {
        if (activityLabelView != null) {
            activityLabelView.setAuchorUid(authorId);
            activityLabelView.setLiveId(mRelateId);
            activityLabelView.getInformation(false);
        }
    }

    @Override
    protected void showCommentViews(boolean show) {
        super.showCommentViews(show);
        setHostViewVisible(show);
        setShareButtonVisible(show);
        // The clear-screen button is kept on (subject to its flag) even while comments are hidden,
        // so the user can bring them back.
        setHideButtonVisible(true);
        // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring buttons do
        // not shift.
        commentButton.setVisibility(show && !isKeepHidingCommentAndGift() ? View.VISIBLE : View.INVISIBLE);
        LogUtils.d("BRALEFEN_DEBUG", "showCommentViews " + (show && !isKeepHidingCommentAndGift()));
        setGiftButtonVisible(show);
        hideCommentButton.setBackgroundResource(show ? R.drawable.hj_ui_btn_live_clear_screen_op_selector : R.drawable.hj_ui_btn_live_clear_screen_selector);

        if (activityLabelView != null) {
            activityLabelView.setVisiableShow(show);
        }

        // When comments are allowed but the label has no text, its visibility is left as it was.
        if(labelText != null) {
            //不允许评论则隐藏;有活动标签文字时显示
            if(!isShowComment){
                labelText.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(labelText.getText())){//有活动标签显示标签
                labelText.setVisibility(View.VISIBLE);
            }
        }

        // Slides the clear-screen button back in when showing and out when hiding, unless
        // animation was turned off.
        animateHideCommentButton(show);
        setRecordVideoVisible(show);
    }

    @Override
    public void updateOnlinePeople(ChatBean bean) {
        super.updateOnlinePeople(bean);

        if (hostView != null) {
            // watches has already been refreshed by the base class from this push before it is
            // formatted here.
            hostView.setTime(getString(R.string.hj_ui_liveplay_liveplay_watch_num_unit, watches));
        }
    }

    @Override
    protected String getLiveInfoUrl(String id) {
        // Appends the id as an extra query parameter. For example, a base of "feed?x=1" with id
        // "abc" gives "feed?x=1&relateid=abc". The "&" assumes the base already carries a query
        // string.
        String url = String.format("%s&relateid=%s", HttpConstant.FEED.getFeed, id);
        LogUtils.d(TAG, "getLiveInfoUrl:liveInfoUrl:", url);
        return url;
    }

    @Override
    protected void onGetLiveInfo(FocusInfo info) {
        // Info that arrives before the host card is bound is dropped, and so is null info.
        if (info == null || hostView == null) {
            return;
        }

        hostView.setData(info);
        hostView.showFocusTip(info.author.followed);
        setHostViewVisible(true);

        // LivePlayManager gets the same info together with the current room id.
        LivePlayManager.getInstance().onLiveInfo(info, mRelateId);

        // The record button may have stayed hidden in onCreateView because the author was unknown;
        // it is shown here once a uid exists and comments are allowed. Any recording is abandoned
        // when the live feed reports a pause.
        if(recordEnabled) {//云录屏开启
            if (mAuthorBean != null && mAuthorBean.getUid() != null && isShowComment) {
                recordVideoButton.setVisibility(View.VISIBLE);//录屏视频按钮
            }
            if (mAuthorBean != null) {
                RecordManager.getInstance().setLabels(mAuthorBean.getVerifiedName(), mAuthorBean.getUid());//录屏视频昵称
            }
            if (info.type == FocusInfo.TYPE_LIVE && info.feed.isPause()) {//直播暂停时
                RecordManager.getInstance().abandon(2, getString(R.string.hj_ui_liveplay_record_failed_system));
            }
        }

        // Makes sure the root is shown once live info has loaded.
        if(mRootView != null && mRootView.getVisibility() != View.VISIBLE){
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onGetLiveInfoFailure(HttpError error, int errno, String msg) {
        LivePlayManager.getInstance().onLiveInfoFailure(error, errno, msg);
    }


    @Override
    public void initOtherViews(String relateId, String livePlayAuthorId) {
        initActivityLabel(livePlayAuthorId);

    }

    @Override
    protected void onShowCommentEdit(boolean show) {
        super.onShowCommentEdit(show);
        // While the comment editor is open, the comment, share and gift buttons turn INVISIBLE and
        // come back when it closes.
        commentButton.setVisibility(!show && !isKeepHidingCommentAndGift() ? View.VISIBLE : View.INVISIBLE);
        setShareButtonVisible(!show);
        setGiftButtonVisible(!show);
        hideCommentButton.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        // This call runs after the line above and sets the final state: GONE while the editor is
        // open or when the clear-screen flag is off, VISIBLE otherwise.
        setHideButtonVisible(!show);
    }

    /**
     * Slides the clear-screen button over 200 ms: to zero offset when visible, or off to the right
     * by its width plus its right margin. For example, width 96 and margin 12 give a translationX
     * of 108.
     */
    private void animateHideCommentButton(boolean visible){
    	if(!animateHideButton){
			return;
		}
    	
        if (visible){
        	hideCommentAnimator.translationX(0);
        	hideCommentAnimator.setDuration(200);
        	hideCommentAnimator.start();
        	
        } else {
        	// The cast requires the button's parent to be a RelativeLayout.
        	int mmargin = ((RelativeLayout.LayoutParams)(hideCommentButton.getLayoutParams())).rightMargin;
        	hideCommentAnimator.translationX(hideCommentButton.getWidth() + mmargin);
        	hideCommentAnimator.setDuration(200);
        	hideCommentAnimator.start();
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_comment) {
            onClickCommentButtonWithShow();
        } else if (v.getId() == R.id.btn_present_gift){
			// The gift action runs only after a successful login, through GiftClickCallback.
			LoginHelper.login(getActivity(), new GiftClickCallback(this));
        } else if (v.getId() == R.id.btn_hide_comment) {
            onClickHideComment();
        } else if (v.getId() == R.id.play_host){
        	onClickHostView();
        } else if (v.getId() == R.id.btn_record_video) {
            onRecordVideoClick();
        }
    }
    
    private void onRecordVideoClick(){
        // Recording likewise waits for login; RecordClickCallback then loads the record plugin.
        LoginHelper.login(getActivity(), new RecordClickCallback(this));
    }
    /**
     * Needs recordView to exist, so initRecordView must run first. When the author is unknown, the
     * room is bound with an empty uid and nickname.
     */
    final void showRecordView(){
        requestSnapshot(2);
        String uid = "";
        String nick = "";
        if(mAuthorBean != null) {
            uid = mAuthorBean.getUid();
            nick = mAuthorBean.getVerifiedName();
        }
        recordView.bindRoom(mRootView, mRelateId, uid, nick);
        recordView.showRecordView();
        recordClicked = true;
        EventAgentWrapper.onPlayRecordClick(getActivity(), mRelateId, uid);
    }

    /**
     * Swaps the overlay for the finish view, or back when show is false. The partner message and
     * playFinishListener are notified in both cases.
     */
    private void showFinishView(boolean show, AuthorBean authorBean, int watchCount) {
        interactRoot.setVisibility(show ? View.GONE : View.VISIBLE);

        if (show) {
            finishView.bindAuthor(authorBean, watchCount);
        }

        finishView.setVisibility(show ? View.VISIBLE : View.GONE);

        // Runs after the finish view's visibility changes, because updateFullScreenBtnStatus skips
        // its work while that view is visible.
        resetFullScreenBtn();

        if (messageCallback != null) {
            PartnerMessage msg = new PartnerMessage(PartnerMessage.MSG_SDK_ON_PLAY_FINISH, null);
            messageCallback.onGetSDKMessage(msg);
        }

        if(playFinishListener != null){
            playFinishListener.onPlayFinsh();
        }
    }

    @Override
    public void onPrepared() {
        // Opens the partner message channel with the current room, viewer and author ids.
        if(messageCallback != null && mPartnerMsgChannel != null) {
            PartnerInitInfo initInfo = new PartnerInitInfo();
            initInfo.relatedId = mRelateId;
            initInfo.UID = LoginHelper.getUserId();
            initInfo.authorUID = mAuthorBean.getUid();
            initInfo.backgroud = mBackgroud;

            ((PartnerLivePlayMessageCallback)messageCallback).onCreateLivePlayChannel(initInfo, mPartnerMsgChannel);//添加下发消息管道

            // The partner's custom view is requested and added only once; a null result leaves the
            // root empty and allows a later retry.
            if(mPartnerLayout == null && mPartnerLayoutRoot != null){
                mPartnerLayout = messageCallback.onGetPartnerCustomizedView(getActivity(), mPartnerLayoutRoot);
                if(mPartnerLayout != null) {
                    mPartnerLayoutRoot.addView(mPartnerLayout);
                    updateViewVisible();
                }
            }
        }
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onPlayFinished(boolean finished) {
        // The current author and watch count are passed so the finish view can show them.
        showFinishView(finished, mAuthorBean, watches);
    }

    @Override
    public void onPauseChange(boolean isPause) {
        // During a pause, comments and the clear-screen button are hidden, and the full-screen
        // controls are updated. The record button is still asked to show, subject to recordEnabled
        // and a known author uid.
        updateFullScreenBtnStatus(isPause);
        showComment(!isPause);
        setHideButtonVisible(!isPause);
        setRecordVideoVisible(true);
    }

    @Override
    public void onLoadingChange(boolean loading) {
        updateFullScreenBtnStatus(loading);
    }

    @Override
    protected int getLiveTypeValue() {
        return ShareActionCallback.SHARE_LIVE_TYPE_LIVE;
    }

    @Override
    public void onProgressChange(int cost, int duration) {

    }

    @Override
    public void onClickToSay(String name) {
		// Prefills a mention before opening the comment box. For example, the name "abc" becomes
		// "@abc ".
		if( mEmojiedit != null){
			mEmojiedit.setEditTextText("@" + name + " ");
		}
        onClickCommentButton();
    }

    @Override
    public void report(String id) {
        new ReportDialog(getActivity(), id).show();
    }

    @Override
    protected void afterHandlePushEvent(ChatBean bean) {
        // Only the three types below get extra handling here; any other type is left to the base
        // class.
        switch (bean.type) {
            case 33: //暂停
                if(recordEnabled) {
                    RecordManager.getInstance().abandon(2, getString(R.string.hj_ui_liveplay_record_failed_system));
                }
                break;
            case 3: //关闭
                showFinishView(true, mAuthorBean, watches);
                if(recordEnabled) {
                    // On close, any recording is finished and a visible record UI is cancelled and
                    // hidden.
                    RecordManager.getInstance().finish(2, "", 1);
                    if(recordView != null && recordView.isRecordVisible()){
                        recordView.cancelAndHide();
                    }
                }
                break;
            case 37:
                // If the pushed anchor uid equals the logged-in user's id, the activity is closed.
                // Otherwise the user list is refreshed and the push is added to the comment list.
                if (LoginHelper.getUserId().equals(bean.anchorBean.uid)) {
                    getActivity().finish();
                } else {
                    if(mListAdapterUserListRecycleView != null) {
                        mListAdapterUserListRecycleView.notifyDataSetChanged();
                    }
                    if (mChatManager != null) {
                        mChatManager.addCommentData(bean);
                    }
                }
                break;
        }
    }
    /**
     * When the gift flag is off, the button is always GONE; otherwise INVISIBLE keeps its space.
     */
    private void setGiftButtonVisible(boolean show){
        if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_GIFT_VIEW)) {
            giftButton.setVisibility(View.GONE);
        }else {
            giftButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
    /**
     * With the share flag off, every call also pins the clear-screen button to the parent's right
     * edge and turns off its slide animation.
     */
    private void setShareButtonVisible(boolean show){
        if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)) {
            shareButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hideCommentButton.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            hideCommentButton.setLayoutParams(lp);
            animateHideButton = false;
        }else {
            shareButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(activityLabelView != null) {
            activityLabelView.reset();
        }
        // The partner channel is destroyed only if one was created and a callback exists.
        if(messageCallback != null && mPartnerMsgChannel != null){
            messageCallback.onDestroyChannel();
        }
    }

    @Override
    protected void joinRoom(){
        super.joinRoom();
        // Keeps the record view's room id in step with the joined room; quitRoom clears it to an
        // empty string.
        if(recordEnabled) {//云录屏开启
            if(recordView != null){
                recordView.setRoomId(mRelateId);
            }
        }
    }

    @Override
    protected void quitRoom(){
        super.quitRoom();
        if(recordEnabled) {//云录屏开启
            if(recordView != null){
                recordView.setRoomId("");
            }
        }
    }

    /**
     * Each request builds a new SmallVideoCoverListener for LivePlayManager's snapshot.
     */
    private void requestSnapshot(int type){
        SmallVideoCoverListener callback = new SmallVideoCoverListener(this);
        LivePlayManager.getInstance().takeSnapshot(callback, type);
    }
    @Override
    public void followedChanged(boolean followed) {
        if (hostView != null) {
            hostView.followedChanged(followed);
        }
    }
    /**
     * With the anchor flag off the card is always GONE; otherwise show decides between VISIBLE and
     * GONE.
     */
    private void setHostViewVisible(boolean show){
        if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ANCHOR_VIEW)) {
            hostView.setVisibility(View.GONE);
        } else {
            hostView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setHideButtonVisible(boolean show){
        if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ClEAR_SCREEN_BTN)){
            hideCommentButton.setVisibility(View.GONE);
        } else {
            hideCommentButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The button is shown only when recording is enabled, the author uid is known and show is
     * true; in every other case it is GONE.
     */
    private void setRecordVideoVisible(boolean show) {
        if(recordEnabled) {//按钮录屏开启
            if(mAuthorBean != null && mAuthorBean.getUid() != null) {
                recordVideoButton.setVisibility(show ? View.VISIBLE : View.GONE);//录屏视频按钮
            } else {
                recordVideoButton.setVisibility(View.GONE);
            }
        } else {
            recordVideoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchFullScreen(boolean isFullScreen) {
        super.switchFullScreen(isFullScreen);
        // LivePlayManager is told whether rotation is needed for the new full-screen state.
        LivePlayManager.getInstance().setNeedRotate(isFullScreen);
    }

    /**
     * May be called before the views exist; the controller is stored so onCreateView can apply it,
     * and any child view that already exists gets it now.
     */
    public void setScrollController(ScrollController scrollController){
        this.scrollController = scrollController;

        if(mUserLayout != null) {
            mUserLayout.setScrollController(scrollController);//左右屏幕换向
        }

        if(mGiftView != null) {//左右屏幕换向
            mGiftView.setScrollController(scrollController);//左右屏幕换向
        }

        if(mEmojiedit != null) {//左右屏幕换向
            mEmojiedit.setScrollController(scrollController);//左右屏幕换向
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Returns to the live overlay and hides the finish screen if these views are bound.
        if(interactRoot != null){
            interactRoot.setVisibility(View.VISIBLE);
        }
        if(finishView != null){
            finishView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateViewVisible() {
        if(hostView != null) {
            hostView.showFollowBtn(hostView.iShowFollowBtn());
        }
    }

    public void setPlayFinishListener(PlayFinishListener playFinishListener) {
        this.playFinishListener = playFinishListener;
    }
    @Override
    protected void updateFullScreenBtnStatus(boolean isPlayerError) {
        // While the finish screen is shown, the base update is skipped so the minimise and
        // full-screen buttons stay hidden.
        if(finishView != null && finishView.getVisibility() == View.VISIBLE){//直播结束界面需要隐藏最小化和全屏按钮
            return;
        }
        super.updateFullScreenBtnStatus(isPlayerError);
    }
}
