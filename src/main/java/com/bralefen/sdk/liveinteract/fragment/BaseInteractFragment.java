/*
 * Builds the interactive overlay of a live room and keeps it in step with room pushes.
 * onCreateView inflates the subclass layout and wires up the comment list, audience strip, income
 * view, heart surface, fly comments and gift animations, then calls start(), which registers for
 * pushes, joins the chat room for mRelateId and requests the live info. onPush filters pushes by
 * room and type and hands the rest to mMainHandler as MSG_CHAT_PUSH, so that handlePushEvent
 * updates comments, counts, income, audience, hearts and gift animations on the handler's thread.
 * Replay chat takes a separate path, through the EventBus ASYNC subscriber and the plain Handler
 * chain. setInfo is expected before onCreateView, because start() reads mRelateId; a later setInfo
 * with a new sn followed by reset() releases everything and starts again.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.imchat.push.ChatRoom;
import com.bralefen.sdk.imchat.push.PushManager;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.RedBean;
import com.bralefen.sdk.imchat.push.callback.PushCallback;
import com.bralefen.sdk.liveinteract.chat.ChatManager;
import com.bralefen.sdk.liveinteract.chat.GradualLayout;
import com.bralefen.sdk.liveinteract.emojiedit.EditFragment;
import com.bralefen.sdk.liveinteract.fly.FlyCommentManager;
import com.bralefen.sdk.liveinteract.fly.FlyManager;
import com.bralefen.sdk.liveinteract.fly.FlyView;
import com.bralefen.sdk.liveinteract.gift.GiftAnimManager;
import com.bralefen.sdk.liveinteract.gift.GiftDimens;
import com.bralefen.sdk.liveinteract.gift.callback.AvatarClickListener;
import com.bralefen.sdk.liveinteract.gift.callback.BigGiftPauseListener;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.GrabPackageManager;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.OpenRedPackageListener;
import com.bralefen.sdk.liveinteract.gift.animation.EffectGiftView;
import com.bralefen.sdk.liveinteract.gift.view.BigGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.GiftView;
import com.bralefen.sdk.liveinteract.gift.view.LeftGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.NoticeAnimView;
import com.bralefen.sdk.liveinteract.gift.view.TuhaoEnterView;
import com.bralefen.sdk.liveinteract.notice.MessageFactory;
import com.bralefen.sdk.liveinteract.ranklist.HostRankListFragmentsActivity;
import com.bralefen.sdk.liveinteract.ui.AudienceListAdapter;
import com.bralefen.sdk.liveinteract.ui.HeartIconCache;
import com.bralefen.sdk.liveinteract.ui.IncomeView;
import com.bralefen.sdk.liveinteract.ui.VoteSurface;
import com.bralefen.sdk.liveinteract.user.DialogUserProfileManager;
import com.bralefen.sdk.liveinteract.user.KickUserListManager;
import com.bralefen.sdk.liveinteract.user.OnClickToSayListener;
import com.bralefen.sdk.liveinteract.user.ReportAuchorListener;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.listview.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHandler so that mMainHandler, a WeakHandler built with this, delivers its messages
 * to handleMessage. The other interfaces make the fragment the push receiver and the listener for
 * gift animations, red packets and the profile dialog.
 */
public abstract class BaseInteractFragment extends Fragment implements IHandler, PushCallback ,
		BigGiftPauseListener, AvatarClickListener, OpenRedPackageListener, OnClickToSayListener,
		ReportAuchorListener{
	/**
	 * handleMessage re-posts this code after SHARE_REMEND_DELAY, so once any code posts it the tip
	 * repeats until the handler queue is cleared.
	 */
	protected final int MSG_SHARE_REMEND = 1236; // 按间隔发送一次分享提示
	/**
	 * 5 * 60 * 1000 = 300000 ms between tips.
	 */
	protected final long SHARE_REMEND_DELAY = 5 * 60 * 1000; // 5分钟一次
	/**
	 * Values for fragmentType. TYPE_LIVE enables the audience list, close button, comments and
	 * red-pack comments without UI flags, and TYPE_REPLAY is the only type for which onEventAsync
	 * forwards EventBus chat.
	 */
	protected static final int TYPE_NONE = -1;
	protected static final int TYPE_LIVE = 0;
	protected static final int TYPE_LIVEPLAY = 1;// 旁观界面
	protected static final int TYPE_REPLAY = 2;// 回放
	/**
	 * Set through setFragmentType. The TYPE_NONE default counts as non-live in every check that
	 * compares against TYPE_LIVE.
	 */
	int fragmentType = TYPE_NONE;

	/**
	 * Messages posted here come back to handleMessage; the praise timer, onPush and the edit bar
	 * all send through this handler.
	 */
	protected final WeakHandler mMainHandler = new WeakHandler(this);
	/**
	 * The same list object is held by the audience adapter, so after any change the adapter needs
	 * notifyDataSetChanged. It is changed by updateUserList, removeUser and the runnable posted
	 * from onEventAsync.
	 */
	public final List<AuthorBean> mUserList = new ArrayList<AuthorBean>();
	public ChatManager mChatManager;
	/**
	 * Carries a ChatBean from onPush to handlePushEvent.
	 */
	private final int MSG_CHAT_PUSH = 0x4D2;
	/**
	 * Posted every 100 ms by the praise TimerTask; each tick draws at most one heart from
	 * praiseQueue.
	 */
	private final int MSG_PRAISE_TICK = 0x4D3;

	/**
	 * Orders the audience by level, highest first.
	 */
	private final RankComparator userComparator = new RankComparator();

	protected DialogUserProfileManager mDialogUserProfileManager;

	/**
	 * A synchronized set keeps add and remove consistent across threads; notifyInvokeClose
	 * iterates over a copy.
	 */
	private final Set<LiveInteractListener> listeners = Collections.synchronizedSet(new HashSet<LiveInteractListener>());

	protected NoticeAnimView mNoticeAnimView;// 豪华礼物空间
	protected TuhaoEnterView mTuhaoEnterView;// 土豪进场
	protected AudienceListAdapter mListAdapterUserListRecycleView;

	/**
	 * FIFO of sender uids, one entry per heart still to draw: updatePraise appends chatBean.num
	 * copies, each tick removes the head, and releaseResources clears it.
	 */
	final CopyOnWriteArrayList<String> praiseQueue = new CopyOnWriteArrayList<String>();

	protected EditFragment mEmojiedit;
	/**
	 * Highest income seen so far; updateIncome only ever raises it, and releaseResources sets it
	 * back to 0.
	 */
	protected long mTotalIncome;

	public ViewGroup mRootView; // 可根据该对象来决定宿主控件
	protected GiftView mGiftView; // 礼物控件

	private LeftGiftAnimView leftGiftAnimView1, leftGiftAnimView2; // 左边礼物动画控件
	private BigGiftAnimView bigGiftAnimView; // 大礼物动画控件
	
	private EffectGiftView effectGiftView;//全屏礼物动画
	/**
	 * Built in initGiftViews; initGiftAnimViews rebuilds it only while it is null.
	 */
	GiftAnimManager giftAnimManager;
	
	private GradualLayout mGradualListView; // 评论列表
    protected Button mBtnClose; // 关闭控件
    protected HorizontalListView mUserLayout; // 用户布局控件容器
    
    IncomeView incomeView; // 主播收入
    /**
     * Grows only from push values in updateOnlinePeople until releaseResources zeroes it.
     */
    protected int watches; // 观看人数
    protected int praiseNum; // 点赞数量

    /**
     * Set up once in initFlyViews over two FlyView slots.
     */
    FlyManager flyViewManager;

    private VoteSurface voteSurface; //点赞
    private RelativeLayout rootLayout;//点赞监听的view
    GrabPackageManager giftRedPackageHelper;
    
    /**
     * Taken from getPartnerMessageCallback in onCreateView. When non-null it receives message 2001
     * built from chat, 2002 with the full-screen flag and 2003 with the comments-hidden flag.
     */
    protected PartnerCustomMessageCallback messageCallback;
	/**
	 * Chat is forwarded to the partner callback only when this is non-null, and reset() renews its
	 * session id.
	 */
	protected PartnerMsgChannel mPartnerMsgChannel;

	protected View mPartnerLayout;
	protected RelativeLayout mPartnerLayoutRoot;

    private ImageView landscapeInButton;
	private ImageView landscapeOutButton;

	private RelativeLayout playBottomLayout;

	private Animation bottomPushUpInAnim;
	private Animation bottomPushUpOutAnim;

	private RelativeLayout watchesTopLayout;
	/**
	 * Animator of watchesTopLayout; onRotateChanged uses it to slide the top bar up by its height
	 * and back.
	 */
	private ViewPropertyAnimator watchesTopAnimator;

    // 视频数据
    FeedInfo feedInfo;
    /**
     * Read from "is_privacy", false when the key is absent.
     */
    protected boolean isPrivacy;
    
	/**
	 * Non-null from construction, yet most callers still check it for null before reading the
	 * anchor uid.
	 */
	protected AuthorBean mAuthorBean = new AuthorBean(); // 主播信息

    /**
     * Empty until setInfo; a non-empty value when setInfo runs again is what sets snChanged.
     */
    protected String mSN="";
	public String mRelateId="";
    protected String livingContent="";
	protected String mBackgroud="";

	// 再次设置信息时置位，reset() 据此重新初始化
	private boolean snChanged=false;
    /**
     * Reads the keys sn, liveId, content, is_privacy and background. A missing string key gives
     * null, which the TextUtils.isEmpty checks treat as empty. snChanged is set only when an
     * earlier sn exists: a first call with sn "a" leaves it false, and a second call sets it true
     * so that reset() restarts the room.
     */
    public void setInfo(Bundle intent){
		if(!TextUtils.isEmpty(mSN)){
			snChanged = true;
		}
        mSN = intent.getString("sn");
        mRelateId = intent.getString("liveId");
        livingContent = intent.getString("content");
        isPrivacy = intent.getBoolean("is_privacy",false);
        mBackgroud = intent.getString("background");
    }
	
	/**
	 * Returns true only for a non-null listener that was not present before; a duplicate gives
	 * false and is not added twice.
	 */
	public boolean addListener(LiveInteractListener listener) {
		return listener != null && !listeners.contains(listener) && listeners.add(listener);
	}
	
	public boolean removeListener(LiveInteractListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Subclasses override this; the value is stored under "type" in the share bundle.
	 */
	protected int getLiveTypeValue() {
		return -1;
	}

	/** 直播信息更新时触发 */
	protected void onGetLiveInfo(FocusInfo liveInfo) {
	}

	/**
	 * Failure hook for the live-info request; empty here.
	 */
	protected void onGetLiveInfoFailure(HttpError error, int id, String msgTips) {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check keeps a second onCreate from registering the same subscriber twice.
		if (!EventBusManager.isRegistered(this)) {
			EventBusManager.register(this);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched first because the partner-message checks in later methods test it for null.
        messageCallback=getPartnerMessageCallback();
        // Inflated with a null parent, so layout_* attributes on the root element of the layout
        // are not applied.
        mRootView = (ViewGroup) inflater.inflate(this.getLayoutId(), null);
		mGradualListView = (GradualLayout) mRootView.findViewById(R.id.play_comment_listview);
		// ChatManager drives the comment list and reports chat item clicks back through
		// chatItemClickListener.
		mChatManager = new ChatManager(getActivity(), mGradualListView);
		mChatManager.setItemClickListener(chatItemClickListener);
		mChatManager.setChatListener(new ChatMessageCallback(this));
		mBtnClose = (Button) mRootView.findViewById(R.id.layout_close);
		mBtnClose.setOnClickListener(clickListener);
		incomeView = (IncomeView)mRootView.findViewById(R.id.layout_income);
		incomeView.setOnClickListener(clickListener);
		// The view is still GONE unless UI_SHOW_POCKET_VIEW is set.
		setIncomeViewVisible(true);
		mUserLayout = (HorizontalListView) mRootView.findViewById(R.id.user_horizonl_list_layout);
		// The strip is optional in a subclass layout; without it no adapter is built here.
		if (mUserLayout != null) {
			initUserList(getActivity(), mUserList);
		}

		// Done before any push can arrive, since addFlyComment returns early while flyViewManager
		// is null.
		initFlyViews(mRootView);

		rootLayout  = (RelativeLayout)mRootView.findViewById(R.id.root_view);
		// Adds the heart surface to rootLayout, which was just found and gets the praise click
		// listener next.
		initVoteSurface();

		// Any tap on the root that no child consumes counts as one praise.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPraise();
			}
		});

		watchesTopLayout = (RelativeLayout) mRootView.findViewById(R.id.watches_top_layout);
		playBottomLayout = (RelativeLayout) mRootView.findViewById(R.id.play_bottom_layout);

		// Loaded once here and reused by onPauseChange for each show or hide of the bottom bar.
		bottomPushUpInAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.live_interact_bottom_push_up_in);
		bottomPushUpOutAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.live_interact_bottom_push_up_out);

		watchesTopLayout = (RelativeLayout) mRootView.findViewById(R.id.watches_top_layout);
		watchesTopAnimator = watchesTopLayout.animate();

        // Gift animation views and their manager must exist before gift pushes are handled;
        // initGiftAnimViews repeats this setup later only if the manager is still null.
        initGiftViews(mRootView);
        mGiftView = (GiftView) mRootView.findViewById(R.id.gift_view);
        mGiftView.attachContext(getActivity());

		// Both landscape buttons are optional in a layout; updateFullScreenBtnStatus does not
		// check them for null, so it needs both present.
		landscapeOutButton = (ImageView) mRootView.findViewById(R.id.landspace_btn_out);
		if(landscapeOutButton != null){
			landscapeOutButton.setOnClickListener(clickListener);
		}
		// 切换到竖屏按钮
		landscapeInButton = (ImageView) mRootView.findViewById(R.id.landspace_btn_in);
		if(landscapeInButton != null){
			landscapeInButton.setOnClickListener(clickListener);
		}
		initNoticeView();//豪华礼物控件

		// Container that reset() removes mPartnerLayout from.
		mPartnerLayoutRoot = (RelativeLayout) rootLayout.findViewById(R.id.partner_layout_root);
		// Called last so that every view start() and initByRelateID touch has already been looked
		// up.
		start(getActivity());

		return mRootView;
	}

	/**
	 * Looks up the tuhao entry view lazily, on the first entry push; a subclass id of -1 turns the
	 * feature off. Tapping the banner opens the gift panel through onClickPresentGift.
	 */
	private void onPrepared() {
		if(getTuhaoEnterId()==-1) return;
		if(mTuhaoEnterView==null){
			mTuhaoEnterView = (TuhaoEnterView) rootLayout.findViewById(getTuhaoEnterId());
			mTuhaoEnterView.setTuhaoClickListener(new TuhaoEnterView.TuhaoClickListener(){
				@Override
				public void onTuhaoClick(AuthorBean info) {
					onClickPresentGift();
				}

				public void msgAnimEnd() {
				}
			});
		}
	}

	/**
	 * Looks up the notice view once; -1 from getAnimNoticeId leaves mNoticeAnimView null, and
	 * every use of it checks for null.
	 */
	private void initNoticeView() {
		if(getAnimNoticeId()==-1) return;
		if(mNoticeAnimView == null){
			mNoticeAnimView = (NoticeAnimView) rootLayout.findViewById(getAnimNoticeId());
		}
	}

	/**
	 * Finds both side gift views and the big gift view, builds GiftAnimManager over them and gives
	 * it three margins. The bottom margin is GiftDimens.getTotalHeight() plus 5 dp: for example a
	 * total height of 120 px at density 3 gives 120 + 15 = 135 px. Only leftGiftAnimView1 gets
	 * that margin in its layout params here.
	 */
	private void initGiftViews(View view) {
		Context context = getActivity();

		leftGiftAnimView1 = (LeftGiftAnimView) view.findViewById(R.id.left_anim_view_1);
		leftGiftAnimView1.setOnAnimItemClickListener(this);

		leftGiftAnimView2 = (LeftGiftAnimView) view.findViewById(R.id.left_anim_view_2);
		leftGiftAnimView2.setOnAnimItemClickListener(this);

		bigGiftAnimView = (BigGiftAnimView) view.findViewById(R.id.big_gift_anim_view);
		effectGiftView = (EffectGiftView) view.findViewById(R.id.effectView);
		bigGiftAnimView.setEffectGiftView(effectGiftView);

		giftAnimManager = new GiftAnimManager(leftGiftAnimView1, leftGiftAnimView2, bigGiftAnimView);
		int marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_margin_left);
		int marginBottom = GiftDimens.getTotalHeight() + DensityUtil.dip2px(context, 5);
		int marginBottomKeyboard = context.getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_keyboard_margin_bottom);
		giftAnimManager.setMargins(marginLeft, marginBottom, marginBottomKeyboard);
		// Big-gift pauses call onBigGiftPause, which is empty in this class.
		giftAnimManager.setPauseListener(this);
		RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) leftGiftAnimView1.getLayoutParams();
		layout1.setMargins(marginLeft, 0, 0, marginBottom);
		leftGiftAnimView1.setLayoutParams(layout1);
	}

	/**
	 * Runs until it has found the edit view: it returns while mEmojiedit is set, and reset() nulls
	 * it so the lookup happens again for a new room. The edit view posts its send, show and hide
	 * codes to mMainHandler. The fly-comment prefetch runs on every call that gets past the guard,
	 * even when no edit view exists.
	 */
	private void initEmojiEditFragment(String uid) {
    	if (mEmojiedit != null) {
    		return;
    	}
		mEmojiedit = (EditFragment) rootLayout.findViewById(R.id.frag_emojiedit);
		if (mEmojiedit != null) {
			mEmojiedit.setReplyParas(mMainHandler, null);
			if (mAuthorBean != null) {
				mEmojiedit.setInfo(mRelateId, uid, UserUtils.getUserId());
			}
    	}
		//预加载飞屏信息
		FlyCommentManager.getInstance().prefetch();
    }

	/**
	 * Set this before onCreateView, because start() already reads the type through showUserLayout.
	 */
	public void setFragmentType(int type){
		this.fragmentType = type;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusManager.isRegistered(this)) {
			EventBusManager.unregister(this);
		}
		releaseResources();
		if (mGiftView != null) {
			mGiftView.release();
			mGiftView = null;
		}
	}

    /**
     * Does nothing until feedInfo has been set, since the dialog shows the device and location
     * taken from it.
     */
    public void onClickHostView() {
		if (feedInfo == null || mAuthorBean == null) return;

		String verifiedName = mAuthorBean.getVerifiedName();
		String uid = mAuthorBean.uid;
		String locatioin = feedInfo.location;
		String device = feedInfo.device;

		initDialogProfileManager();
		mDialogUserProfileManager.showDialogForUserLookAtHost(uid, verifiedName, device, locatioin);
		mDialogUserProfileManager.setLivedid(mRelateId);
	}

	@Override
	public void onAvatarViewClick(View view, AuthorBean authorBean) {
	}

    /**
     * Views are told apart by identity; any other view passed to this listener goes to onViewClick
     * so subclasses can reuse it.
     */
    protected final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
			if (v == mBtnClose) {
				closeFragment();
			} else if (v == incomeView) {
				openRankList();
			} else if (v == landscapeOutButton) {
				switchFullScreen(true);
			} else if (v == landscapeInButton) {
				switchFullScreen(false);
			} else {
				onViewClick(v);
			}
        }

    };

	protected void onViewClick(View v) {
	}

	/**
	 * Opens the rank list for the anchor uid; getActivity() must be non-null, so call only while
	 * the fragment is attached.
	 */
	void openRankList() {
		Intent intent = new Intent(getActivity(), HostRankListFragmentsActivity.class);
		intent.putExtra("uid", mAuthorBean.uid);
		getActivity().startActivity(intent);
    }

	/**
	 * Passed to the dialog manager only when it is created, so setUserProfileFrom has no effect on
	 * a manager that already exists.
	 */
	private int userProfileFrom = DialogUserProfileManager.FROM_LIVING;

	/**
	 * Builds the dialog manager once, and only while attached; it routes say and report clicks
	 * back to this fragment.
	 */
	protected void initDialogProfileManager() {
		if (mDialogUserProfileManager == null) {
			FragmentActivity activity = getActivity();
			if (activity == null) return;
    		mDialogUserProfileManager = new DialogUserProfileManager(activity);
    		mDialogUserProfileManager.setFromWhere(userProfileFrom);
    		mDialogUserProfileManager.setOnClickToSayListener(this);
    		mDialogUserProfileManager.setReportAuchorListener(this);
    	}
    }

    
	/**
	 * Called with the new follow state by the EventBus user events of types 3 and 4 when errno is
	 * 0, and by checkFollowed.
	 */
	public abstract void followedChanged(boolean follow);
    
    /** 点击评论 */
    public void onClickCommentButton() {
        // Rebinds the gift view and subclass views to the current room and anchor before showing
        // the bar, and shows the fly button price once the fly data is ready.
        if (mEmojiedit == null) return;

		if (mAuthorBean != null) {
			initGiftView(mRelateId, mAuthorBean.uid);
			initOtherViews(mRelateId, mAuthorBean.uid);
		}
		if(FlyCommentManager.getInstance().isFlyReady()){
			mEmojiedit.setFlyButtonByAmount(FlyCommentManager.getInstance().getAmount());
		}
		mEmojiedit.showEditBar(true);
	}
    
    /** 点击评论，并弹出键盘 */
    public void onClickCommentButtonWithShow() {
        if (mEmojiedit == null) return;
        // The bar is shown first so that the keyboard opens over a visible input.
        onClickCommentButton();
	    mEmojiedit.showSystemInputMethodImmediately();
	}

	/** 点击送礼 */
	public void onClickPresentGift() {
        // Sending a gift needs feedInfo, a room id and an anchor uid; GiftView.ensureLogin then
        // decides what happens for the anchor.
        boolean isOldValid = feedInfo != null && !TextUtils.isEmpty(mRelateId) && mAuthorBean != null && !TextUtils.isEmpty(mAuthorBean.uid);
        

        if (!isOldValid || mGiftView == null) {
        	return;
        }
        mGiftView.ensureLogin(mAuthorBean);
	}
	
	/** 点击隐藏聊天 */
	public void onClickHideComment() {
		// Toggles the state saved in isShowComment.
		showComment(!isShowComment);
	}
	
	/** 点击分享 */
	public void onClickShare(Activity activity) {
		// Shows a failure toast without feedInfo, because buildShareBundle reads its title and
		// image.
		if (feedInfo == null) {
			ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_share_failed);
			return;
		}
		onClickShare(activity, buildShareBundle());
	}
	
	
	public void onClickShare(Activity activity, Bundle shareBundle) {
		// A null bundle is rebuilt here, which also needs feedInfo. Without a registered
		// ShareActionCallback the call does nothing.
		if (shareBundle == null) {
			shareBundle = buildShareBundle();
		}
		ShareActionCallback shareCallback = SDKCore.getInstance().mShareActionCallback;
		if (shareCallback != null) {
			shareCallback.onCustomShare(activity, shareBundle, new ShareResultCallback(this));
		}
	}
	
	/** 关闭界面 */
	void closeFragment() {
		// Only notifies the listeners; the fragment does not remove itself here.
		notifyInvokeClose();
	}


	/**
	 * Packs the room, stream sn, live type, title, cover, anchor uid and nickname, and the current
	 * user id under the keys the share callback receives.
	 */
	private Bundle buildShareBundle() {
		Bundle shareBundle = new Bundle();
		shareBundle.putString("liveID", mRelateId);
		shareBundle.putString("sn", mSN);
		shareBundle.putInt("type", getLiveTypeValue());
		shareBundle.putString("title", feedInfo.title);
		shareBundle.putString("cover", feedInfo.image);
		shareBundle.putString("authorUID", mAuthorBean.uid);
		shareBundle.putString("authorNick", mAuthorBean.nickname);
		shareBundle.putString("UID", UserUtils.getUserId());
		return shareBundle;
	}

	/**
	 * Adds a 140 x 200 dp view aligned bottom-right, pushed 16 dp past the right edge by the
	 * negative margin and raised 52 dp from the bottom. Returns at once when it already exists or
	 * rootLayout is missing.
	 */
	private void initVoteSurface() {
		if (rootLayout == null || voteSurface != null) return;

		voteSurface = new VoteSurface(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 140), DensityUtil.dip2px(getActivity(), 200));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, DensityUtil.dip2px(getActivity(), -16), DensityUtil.dip2px(getActivity(), 52));
		voteSurface.setLayoutParams(params);
		rootLayout.addView(voteSurface);

		voteSurface.setVisibility(View.VISIBLE);
	}

	private void initUserList(Context context, List<AuthorBean> list) {
		// Built before the null check, so the adapter exists even without a strip and the
		// user-list updates can still notify it.
		mListAdapterUserListRecycleView = new AudienceListAdapter(context, list);
		if (mUserLayout == null) {
			return;
		}
		mUserLayout.setAdapter(mListAdapterUserListRecycleView);
		mUserLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				AuthorBean authorBean = (AuthorBean) parent.getItemAtPosition(position);
				if (authorBean == null)
					return;
				showUserProfile(authorBean);

			}
		});

		// A long click opens the same profile as a click and returns true, which consumes the
		// event.
		mUserLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AuthorBean authorBean = (AuthorBean) parent.getItemAtPosition(position);
				if (authorBean == null) {
					return false;
				}

                showUserProfile(authorBean);

                return true;
			}
		});
	}
    /**
     * A uid that is empty or at least 20 characters long, or a bean marked isYouke, gets the same
     * short toast instead of a dialog; for example a 24-character uid never opens a profile.
     */
    void showUserProfile(AuthorBean authorBean){
        if(authorBean==null)
            return;
        if (TextUtils.isEmpty(authorBean.uid) || authorBean.uid.length() >= 20) {
            ToastUtils.showShort(getActivity(), "\u8fd9\u662f\u6e38\u5ba2");
            return;
        }
        if (!authorBean.isYouke) {
            showUserProfileDialog(authorBean.uid, authorBean.getVerifiedName());
        } else {
            ToastUtils.showShort(getActivity(), "\u8fd9\u662f\u6e38\u5ba2");
        }
    }
	/**
	 * Adds a local type 103 entry for this room carrying the given user; it goes only into this
	 * client's comment list.
	 */
	private void addAnchorComment(AuthorBean authorBean){
		if (mChatManager != null) {
			ChatBean chatBean = new ChatBean();
			chatBean.liveid = mRelateId;
			chatBean.type = 103;
			chatBean.anchorBean = authorBean;
			mChatManager.addCommentData(chatBean);
		}
	}
	// 点击屏幕发送点赞
	protected void onClickPraise() {
		initVoteSurface();
		if (voteSurface != null) {//产生点赞动画
			// The heart bitmap comes from HeartIconCache, picked by the current user id and the
			// room id.
			voteSurface.addBitmap(HeartIconCache.getHeartBitmap(GlobalFunctions.getHeartType(UserUtils.getUserId(), mRelateId)));

			praiseClickCount += 1;
			if (!sentFirstPraise) {
				sentFirstPraise = true;
				if(UserUtils.isLogin())
					addAnchorComment(AuthorBean.createFromUser());
			}
		}
		// 短时间内只调度一次点赞上报
		if (UserUtils.isLogin() && !praiseDelayScheduled) {
			praiseDelayScheduled = true;
			mMainHandler.postDelayed(praiseRunnable, 2000);
		}
	}

	// 点赞请求
	void sendPraiseRequest(int praise) {
		// Skipped for an empty room or a count of 0 or less. liveid and num go into the URL
		// through formatUrlByMethod, and BeanResponseListener gets the reply.
		if (TextUtils.isEmpty(mRelateId) || praise <= 0) return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveid", mRelateId);
		params.put("num", String.valueOf(praise));
		String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.praiseFeed, params);
		
		HttpClient.addRequest(new ModelRequest<>(url, new BeanResponseListener(this)));
	}

	/**
	 * Picks one of three dialogs. When the logged-in user is the anchor, the host-view dialog is
	 * shown with a kick listener; when the tapped uid is the anchor, the anchor profile is shown,
	 * which reads feedInfo; otherwise the user-to-user dialog is shown. Without an anchor uid
	 * nothing is shown.
	 */
	void showUserProfileDialog(String uid, String name) {
		if (mAuthorBean == null || TextUtils.isEmpty(mAuthorBean.uid)) return;

     	initDialogProfileManager();
		String currentUid = UserUtils.getUserId();
		if (!TextUtils.isEmpty(currentUid) && TextUtils.equals(mAuthorBean.uid, currentUid)) {

			mDialogUserProfileManager.setKickUserListener(new KickUserCallback(this)); // 房主视角
			mDialogUserProfileManager.showDialogForHostLookAtUser(uid, name, mRelateId);
		} else if (TextUtils.equals(mAuthorBean.uid, uid)) {
			mDialogUserProfileManager.showDialogForUserLookAtHost(mAuthorBean.uid, mAuthorBean.getVerifiedName(), feedInfo.device, feedInfo.location);
		} else {
			mDialogUserProfileManager.showDialogForUserLookAtUser(uid, name);
		}

	}
    
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onEventAsync(final ChatBean chatBean) {
		LogUtils.d("LiveInteractFragment", "onEventAsync:chatBean:", chatBean);
    	final Message msg;
    	if (fragmentType != TYPE_REPLAY) {
    		return;
    	}
    	msg = handler.obtainMessage();
    	// what carries the chat type, and FragmentMessageHandler receives it that way.
    	msg.what = chatBean.type;
		LogUtils.d("LiveInteractFragment", "onEventAsync:chatBean:", chatBean, "roomId:", chatBean.roomId, "mRelateId:", mRelateId);
    	if (!TextUtils.equals(chatBean.roomId, mRelateId)) {
    		return;
    	}
    	
		handler.post(new Runnable() {
			@Override
			public void run() {
    	// Type 10 puts a new uid at the front and drops the last entry once the list passes 50; a
    	// uid already present returns without sending any message. Type 14 appends the given
    	// audience, and type 16 removes the matching uid when the strip exists. Types 9, 17, 18
    	// and 41 carry the bean on, and type 8 and any other type send the message without a
    	// payload.
    	switch (chatBean.type) {
    	case 8:
			break;
    	case 10:
			msg.obj = chatBean;
			for (AuthorBean user : mUserList) {
				if (TextUtils.equals(user.uid, chatBean.anchorBean.uid)) {
					return;
				}
			}
			// arg1 == 1 tells handler to refresh the audience strip before passing the message on.
			msg.arg1 = 1;
			mUserList.add(0, chatBean.anchorBean);
			if (mUserList.size() > 50) { //取前50个直播头像
                mUserList.remove(mUserList.size() - 1);
            }
            break;
    	case 14:
			mUserList.addAll(chatBean.audiences);
			break;
		case 16:
		{
			for (AuthorBean user : mUserList) {
				if (user.uid.equals(chatBean.anchorBean.uid)) {
					if (mUserLayout != null) {
					msg.arg1 = 1;
					mUserList.remove(user);
					// Leaving the loop right after the removal avoids a
					// ConcurrentModificationException from the for-each iterator.
					break;
					}
				}
			}
		}
		break;
		case 9:
		case 17:
		case 18:
		case 41:
			msg.obj = chatBean;
		break;
		default:
			break;
		}

		handler.sendMessage(msg);
			}
		});



    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean user) {
		if (!isAdded()) {
			return;
		}
		switch (user.type) {
			case 1:
			case 2:
			case 13:
				quitRoom();
				joinRoom();
				break;
			case 3:
				if (user.errno == 0) {
					followedChanged(true);
				}
				break;
			case 4:
				if (user.errno == 0) {
					followedChanged(false);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Linear search returning the first index whose uid equals uid, or -1 when none does.
	 */
	private int indexOfUser(String uid, List<AuthorBean> list) {
		int index = -1;
		for (int i = 0; i < list.size(); ++i) {
			if (list.get(i).uid.equals(uid)) {
				index = i;
				return index;
			}
		}
		return index;
	}

    
	/**
	 * Refreshes the strip only when something was actually removed.
	 */
	void removeUser(String uid) {
		int index = indexOfUser(uid, mUserList);
		if (index != -1) {
			mUserList.remove(index);
			if (mListAdapterUserListRecycleView != null) {
				mListAdapterUserListRecycleView.notifyDataSetChanged();
			}
		}
	}
	private void initFlyViews(View view) {
	    // Runs once: both fly views go to FlyManager in layout order, view 1 first.
	    if (flyViewManager != null || view == null) return;

		FlyView flyView1 = (FlyView) view.findViewById(R.id.fly_view_1);
		FlyView flyView2 = (FlyView) view.findViewById(R.id.fly_view_2);
		List<FlyView> flyViews = new ArrayList<FlyView>();
		flyViews.add(flyView1);
		flyViews.add(flyView2);
		
		flyViewManager = new FlyManager(flyViews);
	}

    
    /**
     * Joins the chat room, binds the edit bar, requests the live info and then binds the gift and
     * subclass views, in that order. An empty room id skips all of it, so a fragment started
     * without setInfo joins nothing.
     */
    protected void initByRelateID() {
		if (TextUtils.isEmpty(mRelateId)) {
			return;
		}
        joinRoom();//初始化ChatRoom并进入房间
		initEmojiEditFragment(UserUtils.getUserId());
		requestLiveInfo(mRelateId);//获取主播及直播信息
		if (mAuthorBean != null) {
			initGiftView(mRelateId, mAuthorBean.uid);
			initOtherViews(mRelateId, mAuthorBean.uid);
		}
	}

	public void start(Context context) {
		// Registered before the room is joined so the callback is already in place when entering
		// the room.
		PushManager.getInstance().registerCallback(1, this);//注册PushCallback，接收评论，红包，礼物信息
		if (mChatManager != null) {
			mChatManager.startGuibing(); //聊天
		}
		
		initByRelateID();

		if (mAuthorBean != null) {
			initGiftView(mRelateId, mAuthorBean.uid);
			initOtherViews(mRelateId, mAuthorBean.uid);
		}
		
		// Visibility still follows the fragment type and UI_SHOW_AUDIENCE_LIST_VIEW inside
		// showUserLayout.
		if (mUserLayout != null) {
			showUserLayout(true);
		}
	}

	/**
	 * Draws count hearts styled by the sender's uid; updatePraise's queue always calls it with
	 * count 1.
	 */
	private void sendPraiseHearts(String uid, int count) {
		initVoteSurface();
		if (voteSurface == null) return;
		for (int i = 0; i < count; ++i) {
			voteSurface.addBitmap(HeartIconCache.getHeartBitmap(GlobalFunctions.getHeartType(uid, mRelateId)));
		}
	}

	/**
	 * Creates the task and the Timer once each. The task posts a tick every 100 ms starting after
	 * 100 ms, so a burst of 10 queued praises takes about 1 s to draw. The timer thread only posts
	 * messages, so the hearts are drawn by mMainHandler. releaseResources cancels and nulls both,
	 * so the next praise push starts a fresh timer.
	 */
	protected void startPraiseTimer() {
		if (praiseTimerTask == null) {
			praiseTimerTask = new TimerTask() {
				@Override
				public void run() {
					mMainHandler.sendEmptyMessage(MSG_PRAISE_TICK);
				}
			};
		}
		if (praiseTimer == null) {
			praiseTimer = new Timer();
			praiseTimer.schedule(praiseTimerTask, 100, 100);//每100毫秒刷新一次点赞
		}
	}

    /**
     * Undoes start(): unregisters the push callback, stops chat, quits the room, stops fly
     * comments, zeroes the viewer count and income, empties the audience and praise queue, closes
     * the keyboard and stops the praise timer. onDestroy and reset both use it; reset then calls
     * start() again.
     */
    private void releaseResources () {
		// Viewer 退出直播
    	PushManager.getInstance().unRegisterCallback(1, this);
		if (mChatManager != null) {
			mChatManager.clear();//停止聊天
		}
    	quitRoom();
    	if (flyViewManager != null) {
    		flyViewManager.clear(); //停止飞屏
    	}
    	watches = 0;
    	setIncomeViewVisible(false);
    	mTotalIncome = 0;
    	mUserList.clear();
    	if (mEmojiedit != null) {
    		mEmojiedit.showSystemInputMethod(false);
		}
		praiseQueue.clear();

		if (praiseTimerTask != null) {
			praiseTimerTask.cancel();
			praiseTimerTask = null;
		}
		if (praiseTimer != null) {
			praiseTimer.cancel();
			praiseTimer = null;
		}
    }
	/**
	 * A click on a comment author opens the same profile flow as the audience strip.
	 */
	private final ChatManager.OnItemClickListener chatItemClickListener = new ChatManager.OnItemClickListener() {

		@Override
		public void onItemClick(AuthorBean author) {
			showUserProfile(author);
		}
	};
	
	@Override
	public void onPush(int pushType, Object content) {
		if (1 == pushType && content != null && content instanceof ChatBean && mChatManager != null) {
			ChatBean chatBean = (ChatBean) content;
			if(chatBean.action == 1) {//进入聊天室
				joinRoom();
			}
            // A null room id counts as another room unless mRelateId is null too.
            if (isOtherRoom(chatBean.roomId)) {
                return;
            }
			if(chatBean.type == 68){
				LogUtils.d("LiveInteractFragment", "receive, chatBean:" + chatBean);
				if(chatBean != null && chatBean.sender != null && chatBean.receiver != null && chatBean.giftInfo != null
						&& mNoticeAnimView != null){
					// Skips the notice for a gift that this user sent to this anchor.
					if(mAuthorBean != null && TextUtils.equals(mAuthorBean.uid,chatBean.receiver.uid)
							&& UserUtils.getUserId().equals(chatBean.sender.uid)){
						return;
					}
					mNoticeAnimView.enqueueNotice(chatBean,false);
				}
			}
			if(chatBean.type == 10){
				// The user's own entry and kicked users are not announced.
				if(TextUtils.equals(chatBean.anchorBean.uid,UserUtils.getUserId())){
					return;
				}
				if(KickUserListManager.getInstance().contains(chatBean.anchorBean.uid)){
					return;
				}
				// The tuhao banner is shown only while comments and gifts are not kept hidden.
				if(!isKeepHidingCommentAndGift()){
					checkTuhaoEnter(chatBean);
				}
			}else if(chatBean.type == 9){
				if(KickUserListManager.getInstance().contains(chatBean.anchorBean.uid)){
					return;
				}
				if(messageCallback!=null&&mPartnerMsgChannel!=null) {
				    PartnerMessage message=chatToPartnerMessage(chatBean);
                    if(message!=null){
						messageCallback.onGetSDKMessage(message);
                    }

                }
			}

			// 非直播页且未开启红包评论时不处理红包评论
			if (chatBean.type == 35
					&& !SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_RED_PACK_COMMENT)
					&& fragmentType != TYPE_LIVE) {
				return;
			}

			final Message msg = mMainHandler.obtainMessage();
			msg.what = MSG_CHAT_PUSH;
			msg.obj = chatBean;
			mMainHandler.sendMessage(msg);
		}
	}

    /**
     * Only type 9 with an anchorBean gives a message: code 2001 with a JSON of chat_type "chat",
     * sender name, sender id and text; any other bean gives null. After a JSONException the partly
     * filled object is still sent.
     */
    private PartnerMessage chatToPartnerMessage(ChatBean chatBean){
        LogUtils.d("LiveInteractFragment", "chatToPartnerMsg, chatBean:" + chatBean);
        PartnerMessage partnerMsg=null;
        if(chatBean!=null) {
            if(chatBean.anchorBean!=null&&chatBean.type == 9){
                JSONObject object=new JSONObject();
                try {
                    object.put("chat_type","chat");
                    object.put("chat_sender_name",chatBean.anchorBean.nickname);
                    object.put("chat_sender_id",chatBean.anchorBean.uid);
                    object.put("chat_content",chatBean.text);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                partnerMsg=new PartnerMessage(2001, object);
            }
        }
        return partnerMsg;
    }

	//土豪进场
	protected void checkTuhaoEnter(ChatBean chatBean) {
		if(chatBean==null)
			return;
		// Makes sure the tuhao view has been looked up before it is used.
		onPrepared();
		if(chatBean!=null&&chatBean.anchorBean!=null){
			if(chatBean.anchorBean.getTuHaoMedal() > 1 && chatBean.anchorBean.isOfficial() == false){
				
				if (mTuhaoEnterView != null) {
					LogUtils.d("LiveInteractFragment", "\u571f\u8c6a\u8fdb\u573a\u4e86");
					mTuhaoEnterView.enqueue(chatBean);
				}
			}
		}
	}

	/*
		主线程运行
 	 */
	private void handlePushEvent(ChatBean chatBean) {
		// Fans one bean out on the handler's thread. Each step checks chatBean.type itself and
		// ignores types it does not handle, so one bean can reach several steps: type 30, for
		// example, adds a comment, raises income and plays a gift animation. Beans are dropped
		// once the fragment is no longer added.
		if(chatBean == null){
			return;
		}
		
		if (!isAdded()) return;
		
		beforeHandlePushEvent(chatBean);
		addChatComment(chatBean);
		addFlyComment(chatBean);
		updateOnlinePeople(chatBean);
		updateIncomeFromGift(chatBean);
		updateUserList(chatBean);
		updatePraise(chatBean);
		updateGiftAnim(chatBean);
		afterHandlePushEvent(chatBean);
	}
	
	/**
	 * Hook for subclasses, called before any built-in handling.
	 */
	protected void beforeHandlePushEvent(ChatBean chatBean) {
		
	}
	
	/**
	 * Type 3 stops the notice display, so a subclass override should call super to keep that.
	 */
	protected void afterHandlePushEvent(ChatBean chatBean) {
		if(chatBean.type == 3){
			LogUtils.d("LiveInteractFragment", "afterHandlePushEvent");
			if(mNoticeAnimView != null)
				mNoticeAnimView.setShowing(false);
		}
	}

	//点赞
	protected void updatePraise(ChatBean chatBean) {
		if(chatBean.type != 8){
			return;
		}
        if (isOtherRoom(chatBean.roomId)) {
            return;
        }
		for (int i = 0; i < chatBean.num; ++i) {
			praiseQueue.add(chatBean.anchorBean.uid);
		}
		startPraiseTimer();
	}
	
	/**
	 * Types 9, 17, 18 and 41 animate only when the red bean is for the anchor. Type 29 with
	 * subAction share_heart plays a share gift from the sender to the current user. Type 30 plays
	 * gifts received by the anchor or by the user, skipping the user's own gifts, and stores the
	 * receiver balance when the user receives. Type 35 plays red packets meant for the anchor.
	 */
	private void updateGiftAnim(ChatBean chatBean){
		switch(chatBean.type){
		case 9:
        case 17:
        case 18:
        case 41:
			LogUtils.d("LiveInteractFragment", "updateGift 1 chatBean = " + chatBean.toString());
			if(chatBean.redBean != null && chatBean.redBean.type == RedBean.TYPE_FOR_ANCHOR){
				//幸运礼物
				LogUtils.d("LiveInteractFragment", "updateGift 1");
				giftAnimManager.dispatchGift(chatBean);
			}
		    break;
		case 29:
			//自己和主播间分享飞屏
			LogUtils.d("LiveInteractFragment", "updateGift 2 chatBean = " + chatBean.toString());
			if(TextUtils.equals(chatBean.subAction,"share_heart") && chatBean.sender!= null){
				initGiftAnimViews();
				if(giftAnimManager!=null){
					LogUtils.d("LiveInteractFragment", "updateGift 2");
					giftAnimManager.dispatchGift(GiftAnimManager.createShareGift(chatBean.sender, AuthorBean.createFromUser()));
				}
			}
			break;
		case 30:
			LogUtils.d("LiveInteractFragment", "updateGift 3 chatBean = " + chatBean.toString());
			if (chatBean.sender == null || chatBean.receiver == null || chatBean.giftInfo == null) {
				return;
			} else {

				if(mAuthorBean != null && TextUtils.equals(mAuthorBean.uid, chatBean.receiver.uid)){
					LogUtils.d("LiveInteractFragment", "updateGift 3");
					if(incomeView != null){
						if(UserUtils.getUserId().equals(chatBean.sender.uid)){
							// the sender is user himself,do not update income
						}else{
							updateIncome(chatBean.receiver_income_p, false);
						}
					}
					initGiftAnimViews();
					if(giftAnimManager!=null && !giftAnimManager.isOwnGift(chatBean)){//不接收自己的礼物
						giftAnimManager.dispatchGift(chatBean);
					}						

				}

				if(TextUtils.equals(UserUtils.getUserId(), chatBean.receiver.uid)){
					// The cached balance follows the push, so later fly-comment balance checks see
					// the new value.
					WalletBalanceCache.setBalance(UserUtils.getUserId(), chatBean.receiverBalance);
					initGiftAnimViews();
					if(giftAnimManager!=null && !giftAnimManager.isOwnGift(chatBean)){//不接收自己的礼物
						giftAnimManager.dispatchGift(chatBean);
					}						
				}
			}
			break;
        case 35:
			LogUtils.d("LiveInteractFragment", "updateGift 4 chatBean = " + chatBean.toString());
			if(chatBean.redBean != null){
				LogUtils.d("LiveInteractFragment", "updateGift 4");
				initGiftAnimViews();
				if (chatBean.redBean.type == RedBean.TYPE_FOR_ANCHOR && giftAnimManager != null) {//幸运红包
					giftAnimManager.dispatchGift(chatBean);
				}

			}
			break;
		}
	}
	
	
	private boolean isOtherRoom(String roomId) {
		// TextUtils.equals treats two nulls as equal, and null as different from "".
		return !TextUtils.equals(roomId, mRelateId);
	}


	@Override
	public void onBigGiftPause() {
	}


	/**
	 * Called with the edit-bar state: true slides the top bar up by its own height in 100 ms and
	 * false brings it back. It uses the measured height, so before layout the bar moves by 0.
	 */
	private void onRotateChanged(boolean rotate) {
		if (rotate) {
			watchesTopAnimator.translationY(-watchesTopLayout.getHeight());
			watchesTopAnimator.setDuration(100);
			watchesTopAnimator.start();
		} else {
			watchesTopAnimator.translationY(0);
			watchesTopAnimator.setDuration(100);
			watchesTopAnimator.start();
		}
	}
	
	
	/**
	 * Shown only on the live page or with UI_SHOW_AUDIENCE_LIST_VIEW; otherwise the strip is GONE
	 * whatever visible says.
	 */
	protected void showUserLayout(boolean visible) {
		if (mUserLayout == null) return;
		if ((fragmentType == TYPE_LIVE) || SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_AUDIENCE_LIST_VIEW)) {
			mUserLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			mUserLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Same rule with its own flag, but it uses INVISIBLE, so the button keeps its space in the
	 * layout.
	 */
	public void showCloseButton(boolean visible) {
		if (mBtnClose == null) return;
		if (fragmentType == TYPE_LIVE || SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_CLOSE_BTN)) {
			mBtnClose.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		} else {
			mBtnClose.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Current comment visibility, flipped by onClickHideComment and set by showComment.
	 */
	public boolean isShowComment = true;
	/**
	 * Driven by the edit bar's show and hide messages: it moves the top bar and switches the gift
	 * animations to the secondary bottom margin while editing.
	 */
	protected void onShowCommentEdit(boolean show) {
		onRotateChanged(show);
		if(giftAnimManager!=null) {
			if(show) {
				giftAnimManager.applySecondaryBottomMargin();
			} else {
				giftAnimManager.applyBottomMargin();
			}
		}
		if (show) {
			initGiftAnimViews();
		}
		if (mEmojiedit != null) {
			mEmojiedit.showEditBar(show);
		}
	}
	
	protected void joinRoom() {
		// The ChatRoom is built once, for the first room id, and kept; later rooms call enterRoom
		// with the new id on the same object.
		if (TextUtils.isEmpty(mRelateId)) return;
		if (roomPusher == null) {
			roomPusher = new ChatRoom(mRelateId);
		}
		roomPusher.enterRoom(mRelateId);
	}

	// times a comment refused for not being in the chat room made the room be joined again (SendDanmuListener)
	int rejoinCount = 0;

	// LiveInfoListener: shows the anchor's follow state as the feed reported it (author.followed)
	void checkFollowed(String uid) {
		// Acts only when uid belongs to the current anchor.
		if (mAuthorBean != null && TextUtils.equals(mAuthorBean.uid, uid)) {
			followedChanged(mAuthorBean.followed);
		}
	}

	// LiveInfoListener: nothing in the code shows a stream layout or a heartbeat request of this
	// version (no view, URL or message for them), so these two do nothing
	void createStreamLayout(String authorUid) {
	}

	void startHeartBeatNow(String relateId, String authorUid) {
	}

	// hides the soft keyboard once a comment went out
	void closeSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null InputMethodManager leaves the keyboard as it is.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void quitRoom() {
		// Can be called before any join; roomPusher is kept so a later joinRoom reuses it.
		if (roomPusher != null) {
			roomPusher.quit();
		}
	}
	/**
	 * Null until the first joinRoom with a room id, then kept across quits and rejoins.
	 */
	private ChatRoom roomPusher;

	public void switchFullScreen(boolean isfull){
		// Only sends partner message 2002 with the requested state; nothing in this method changes
		// the layout or the buttons.
		if(messageCallback!=null){
			PartnerMessage message=new PartnerMessage(2002,isfull);
			messageCallback.onGetSDKMessage(message);
		}
	}
	protected void updateFullScreenBtnStatus(boolean isFull){
        // Shows the button for the opposite action: in full screen only the "in" button is
        // visible.
        if(isFull) {
            landscapeInButton.setVisibility(View.VISIBLE);
            landscapeOutButton.setVisibility(View.GONE);
        }else{
            landscapeOutButton.setVisibility(View.VISIBLE);
            landscapeInButton.setVisibility(View.GONE);
        }
	}

	public void reset() {
		// Acts only after a second setInfo changed sn. It hides the root, clears banners and
		// notices, releases everything, detaches the partner layout and gives the channel a new
		// session id from the current time. It then starts again with the new ids and shows the
		// comments.
		if (snChanged) {
			// Nulling it lets initEmojiEditFragment find the edit view again and bind it to the
			// new room.
			mEmojiedit = null;
			if (mRootView != null) {
				mRootView.setVisibility(View.INVISIBLE);
			}
			if (mTuhaoEnterView != null) {
				mTuhaoEnterView.reset();
			}
			if (mNoticeAnimView != null) {
				mNoticeAnimView.clearAll();
			}
			if (landscapeOutButton != null) {
				landscapeOutButton.setVisibility(View.GONE);
			}
			if (landscapeInButton != null) {
				landscapeInButton.setVisibility(View.GONE);
			}
			releaseResources();
			if (messageCallback != null && mPartnerMsgChannel != null) {
				if (mPartnerLayout != null) {
					if (mPartnerLayoutRoot != null) {
						mPartnerLayoutRoot.removeView(mPartnerLayout);
					}
					mPartnerLayout = null;
				}
				messageCallback.onDestroyChannel();
				mPartnerMsgChannel.setSessionID(System.currentTimeMillis());
			}
			start(getActivity());
			showComment(true);
		}
	}

	/**
	 * Hides both landscape buttons without swapping them as updateFullScreenBtnStatus does.
	 */
	protected void resetFullScreenBtn() {
		if (landscapeOutButton != null) {
			landscapeOutButton.setVisibility(View.GONE);
		}
		if (landscapeInButton != null) {
			landscapeInButton.setVisibility(View.GONE);
		}
	}

	public void showComment(boolean show) {
		// Parts appear only when show is true and isKeepHidingCommentAndGift is false, so a replay
		// page without UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY hides comments even for show=true. Gift
		// animations already queued are cleared either way, and the partner receives 2003 with
		// !show.
		isShowComment = show;
		showCommentViews(show);
		showUserLayout(show);
		showCloseButton(show);
		
		if (show && (!isKeepHidingCommentAndGift())) {
			mGradualListView.setVisibility(View.VISIBLE);
			setIncomeViewVisible(true);
			if (voteSurface != null) {
				voteSurface.setVisibility(View.VISIBLE);
			}
			if(giftAnimManager != null)
				giftAnimManager.setEnabled(true);
		} else {
			mGradualListView.setVisibility(View.INVISIBLE);
			if (mEmojiedit != null) {
				mEmojiedit.showSystemInputMethod(false);
				mEmojiedit.showEditBar(false);
			}
			setIncomeViewVisible(false);
			if (voteSurface != null) {
				voteSurface.setVisibility(View.INVISIBLE);
			}
			if (mGiftView != null) {
				mGiftView.hide();
			}
		}
		
		if(flyViewManager != null) {
			flyViewManager.setVisible(show && (!isKeepHidingCommentAndGift()));
		}
		setTuhaoVisible(show);
		setNoticeVisible(show);
		
		initGiftAnimViews();
		if(giftAnimManager != null) {
			giftAnimManager.clearAll();
			giftAnimManager.setEnabled(show && (!isKeepHidingCommentAndGift()));
		}
		if(messageCallback!=null){
			PartnerMessage message=new PartnerMessage(2003,!show);
			messageCallback.onGetSDKMessage(message);
		}
	}
	
	/**
	 * Hook for subclass views; empty here.
	 */
	protected void showCommentViews(boolean show) {
		
	}
	/**
	 * Only the listed types reach the list. Type 29 is shown only with an audience_describe, which
	 * replaces the text. Type 30 is skipped when the sender uid is empty or is the current user,
	 * compared without regard to case.
	 */
	private void addChatComment(ChatBean chatBean){
	    if(chatBean == null || mChatManager == null)
            return;
		switch (chatBean.type) {
			case 9:
			case 10:
			case 17:
			case 18:
			case 29:
			case 30:
			case 35:
			case 36:
			case 41:
			case 42:
				break;
		    default:
				return;
		}

		if(chatBean.type==29){
			if(!TextUtils.isEmpty(chatBean.audience_describe)){
				chatBean.text=chatBean.audience_describe;
				mChatManager.addCommentData(chatBean);
			}
			return;
		}
		if (chatBean.type == 30 && (TextUtils.isEmpty(chatBean.sender.uid)
				|| chatBean.sender.uid.equalsIgnoreCase(UserUtils.getUserId()))) {
			return;
		}
		mChatManager.addCommentData(chatBean);
	}
    /**
     * Has no null check, so it needs onCreateView to have built mChatManager.
     */
    protected void addComment(ChatBean chatBean){
        mChatManager.addCommentData(chatBean);
    }
	/**
	 * Types 9 and 36 fly only when giftComment is above 0, and the user's own messages, as judged
	 * by FlyManager, are skipped.
	 */
	private void addFlyComment(ChatBean chatBean) {
		
		if (flyViewManager == null || chatBean == null) {
			return;
		}
		
		switch (chatBean.type) {
		case 9://聊天:用户发言
		case 36:
			break;
		default:
			return;
		}
		
		if (chatBean.giftComment <= 0) {
			return;
		}
		
		if (flyViewManager.isSelf(chatBean)) {
			return;
		}
		
		
		flyViewManager.onChatArrived(chatBean);
	}
	
	/**
	 * Type 10 adds an uid that is not yet present and sorts by level only when the newcomer is not
	 * a guest; guests appended at the end stay there until the next sort. Collections.sort is
	 * stable, so equal levels keep their order. Type 14 replaces the whole list, and type 16
	 * removes the uid only when the strip exists. A null entry or uid ends the method without a
	 * notify.
	 */
	private void updateUserList(ChatBean chatBean) {
		if (chatBean == null) {
			return;
		}
		
    	switch (chatBean.type) {
    	case 10:
    	{
    		for (AuthorBean user : mUserList) {
				if (TextUtils.equals(user.uid, chatBean.anchorBean.uid)) {
					return;
				}
			}
			if (chatBean.anchorBean != null && !chatBean.anchorBean.isYouke) {
				mUserList.add(chatBean.anchorBean);
				Collections.sort(mUserList, userComparator);
			} else {
				mUserList.add(chatBean.anchorBean);
			}
    	}
    	break;
    	case 14:
		{
			mUserList.clear();
			mUserList.addAll(chatBean.audiences);
		}
		break;
		case 16:
    	{
    		for (AuthorBean user : mUserList) {
                if (user == null || TextUtils.isEmpty(user.uid) || chatBean.anchorBean == null) {
                    return;
                }
				if (user.uid.equals(chatBean.anchorBean.uid)) {
					if (mUserLayout != null) {
						mUserList.remove(user);
						// Breaking right after the removal keeps the for-each iterator from
						// throwing a ConcurrentModificationException.
						break;
					}
				}
			}
    	}
    	break;
    	default:
    		return;
    	}
    	
		if (mListAdapterUserListRecycleView != null) {
			mListAdapterUserListRecycleView.notifyDataSetChanged();
		}
    }

	@Override
	public void onOpenRedPackage(long income, long freeze_budget) {
		if (!isAdded()) {
			return;
		}
		updateIncome(income, true);
	}

	/**
	 * watches and praiseNum only go up: watches becomes the max of its current value, watches and
	 * memberCount. With 120 current, a push of 100 and memberCount 130, it becomes 130. Only the
	 * listed types carry these counts.
	 */
	public void updateOnlinePeople(ChatBean chatBean){
		if (chatBean == null) {
			return;
		}
		switch (chatBean.type) {
		 case 8:
		 case 9:
		 case 10:
		 case 14:
		 case 16:
		 case 17:
		 case 18:
		 case 41:
		 case 42:
			 break;
		 default:
			return;
		}
		if (watches < chatBean.watches) {
			watches = chatBean.watches;
		}
		if (watches < chatBean.memberCount) {
			watches = chatBean.memberCount;
		}
		if (chatBean.total > praiseNum) {
			praiseNum = chatBean.total;
		}
		if (mGiftView != null) {
			mGiftView.setCurrentWatcherCount(watches);
		}
	}
	
	/**
	 * Counts gifts to this anchor from other users; an empty anchor uid accepts any receiver.
	 */
	private void updateIncomeFromGift(ChatBean chatBean) {
		if(chatBean!=null) {
			switch (chatBean.type) {
				case 30://直播间送礼物
					if (chatBean.sender != null && chatBean.receiver != null && mAuthorBean != null
							&& (TextUtils.isEmpty(mAuthorBean.uid) || TextUtils.equals(mAuthorBean.uid, chatBean.receiver.uid))
							&& !TextUtils.equals(UserUtils.getUserId(), chatBean.sender.uid)) {
						updateIncome(chatBean.receiver_income_p, false);
					}
					break;
			}
		}
	}
	
	// GiftEventListener: a gift of the user's was sent; kept for subclasses
	protected void onGiftSent() {
	}

	// GiftEventListener: the gift panel covers these while it is shown; no such view exists in this version, so
	// the three do nothing
	void showGiftConsumeDialog(boolean show) {
	}

	void showRedPacketAnnouncement(boolean show) {
	}

	void showRedPacketProcessorView(boolean show) {
	}

	/**
	 * Keeps the larger value, so a total of 500 with a push of 450 stays 500. The view is redrawn
	 * each call, and force also shows it. incomeView must exist.
	 */
	void updateIncome(long income, boolean force) {
		if (mTotalIncome < income) {
			mTotalIncome = income;
		}
		incomeView.setIncome(mTotalIncome);
		if (force) {
			setIncomeViewVisible(true);
		}
	}
	/**
	 * LiveInfoListener gets the reply together with the id it was asked for.
	 */
	private void requestLiveInfo(String liveId) {
		if (TextUtils.isEmpty(liveId)) {
			return;
		}
		
		String liveInfoUrl = getLiveInfoUrl(liveId);

		HttpClient.addRequest(new ModelRequest<>(liveInfoUrl, new LiveInfoListener(this, liveId)));
	}

    /**
     * Appends "&relateid=" to the feed URL, so the constant must already carry a query part.
     * Subclasses may override it to use another URL.
     */
    protected String getLiveInfoUrl(String liveId){
		String liveInfoUrl = String.format("%s&relateid=%s", HttpConstant.FEED.getFeed, liveId);
		LogUtils.d("LiveInteractFragment", "getLiveInfoUrl:liveInfoUrl:", liveInfoUrl);
        return liveInfoUrl;
    }



	/**
	 * The token goes both in the URL and, together with the user id, in the secured POST body.
	 * PocketIncomeListener handles the reply.
	 */
	private void requestWalletInfo(String uid) {
		String token = UserUtils.getUserToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("f", AppConstants.ES_FROM);
		String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getUserPocket, params);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, new PocketIncomeListener(this));
		request.addSecurityPostParameter("userid", uid);
		request.addSecurityPostParameter("token", UserUtils.getUserToken());
		HttpClient.addRequest(request);
	}
	

	/**
	 * A logged-out user gets false without a toast. Content is trimmed and return characters are
	 * removed, then checked again: "  \n" ends up empty and gets the empty-comment toast. false
	 * makes handleMessage enable the send button again.
	 */
	private boolean sendComment(String content, int gift) {
		boolean flag = false;
		if (!UserUtils.isLogin()) {
			return flag;
		}
		if (content == null || content.length() <= 0) {
			ToastUtils.showShort(getActivity(), "\u8bc4\u8bba\u4e0d\u80fd\u4e3a\u7a7a");
			return flag;
		}
		
		content = content.trim();
		content = GlobalFunctions.removeReturnChar(content);
		if (content == null || content.length() <= 0) {
			ToastUtils.showShort(getActivity(), "\u8bc4\u8bba\u4e0d\u80fd\u4e3a\u7a7a");
			return flag;
		}
		return sendCommentRequest(content, gift);
	}
	/**
	 * For gift 250 the fly data must be ready, the cached balance must be at least the fly price,
	 * and the content at most 20 characters; a 21-character comment is refused, and a low balance
	 * opens the recharge dialog. Returns true once queued, and SendDanmuListener gets the reply
	 * with the local ChatBean and the gift.
	 */
	private boolean sendCommentRequest(String content, int gift) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}

		if (gift == 250) {
			if(FlyCommentManager.getInstance().isFlyReady()){
				if(WalletBalanceCache.getBalance(UserUtils.getUserId()) >= FlyCommentManager.getInstance().getAmount()){
					if(!TextUtils.isEmpty(content) && content.length() > 20){
						ToastUtils.showShort(AppConfig.getAppContext(), "\u8d85\u51fa\u5b57\u6570\u9650\u5236\u5566\uff5e");
						return false;
					}
				}else{
					mGiftView.showNoEnoughDialog();//打开充值dialog
					return false;
				}
			} else {
				ToastUtils.showShort(AppConfig.getAppContext(),
						"\u6b63\u5728\u83b7\u53d6\u5f39\u5e55\u4fe1\u606f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
				return false;
			}
		}

		// 创建ChatBean
		ChatBean chatBean = MessageFactory.createMessage(mRelateId, content);
		// 构造 POST 请求
		ModelRequest request = new ModelRequest<>(1, HttpConstant.FEED.commentFeed, new SendDanmuListener(this, chatBean, gift));
		request.addPostParameter("liveid", mRelateId);
		request.addPostParameter("content", content);
		request.addPostParameter("token", UserUtils.getUserToken());
		if (gift == 250) {
			// Only fly comments carry the fly id from FlyCommentManager.
			request.addPostParameter("gift", FlyCommentManager.getInstance().getFlyId());
		}
		HttpClient.addRequest(request);
		return true;
	}
	
	// 回放字幕消息加入评论列表
	private final Handler chatHandler = new FragmentMessageHandler(this);

	/**
	 * Created without a Looper, so it is bound to the thread that builds the fragment. It receives
	 * onEventAsync's messages and calls chatHandler.handleMessage directly, not through its queue.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 刷新用户条
			if (msg.arg1 == 1) {
				if (mListAdapterUserListRecycleView != null) {
					mListAdapterUserListRecycleView.notifyDataSetChanged();
				}
			}
			chatHandler.handleMessage(msg);
		}

	};

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHAT_PUSH:
			handlePushEvent((ChatBean) msg.obj);
			break;
		case MSG_PRAISE_TICK:
			if(praiseQueue.size() > 0){
				sendPraiseHearts(praiseQueue.get(0), 1);
				praiseQueue.remove(0);
			}
			break;
		case MSG_SHARE_REMEND:
			sendShareTip();
			mMainHandler.sendEmptyMessageDelayed(MSG_SHARE_REMEND, SHARE_REMEND_DELAY); // 下一次提示
			break;
		case EditFragment.SEND_REPLY_CODE:// 发送评论
			// Any refused send enables the button again so the user can retry.
			if (!sendComment((String) msg.obj, msg.arg1)) {
				mEmojiedit.controlSendEnable(true);
			}
			break;
		case EditFragment.ABOUT_TO_HIDE_FRAG:
			onShowCommentEdit(false);
			break;
		case EditFragment.ABOUT_TO_SHOW_FRAG:
			onShowCommentEdit(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds a local type 102 assistant line to the comment list; nothing is sent to the server.
	 */
	private void sendShareTip() {
		ChatBean chatBean = new ChatBean();
		chatBean.type = 102;
		chatBean.text = "主播小助手  分享给好友，为主播加油助威吧～";
		
		if (mChatManager != null) {
			mChatManager.addCommentData(chatBean);
		}
	}

   
    /**
     * True off the live page unless UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY is set.
     */
    protected boolean isKeepHidingCommentAndGift() {
    	return fragmentType != TYPE_LIVE && !SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY);
    }
    
    /**
     * Set by the first praise tap and never cleared here, so the local praise comment appears once
     * per fragment.
     */
    private boolean sentFirstPraise = false;
    
    /**
     * Binds the gift panel to the room and anchor; later calls with a new room rebind it.
     */
    void initGiftView(String liveId, String uid) {
		if(mGiftView != null){
        	mGiftView.setFeedId(liveId);
			mGiftView.setAnchorUid(uid);
			mGiftView.setOnGiftCallBack(giftCallback);
			mGiftView.setOnGiftCallBack(new GiftEventListener(this));

        }
	}


    /**
     * After a gift, onUpdate asks for the wallet again to refresh the balance.
     */
    private final GiftView.OnGiftCallBack giftCallback = new GiftView.OnGiftCallBack() {
	
		@Override
		public void onUpdate() {
			// 送礼后刷新钱包余额
			requestWalletInfo(UserUtils.getUserId());
		}
	};
    
    
    /**
     * Closes the gift panel first, then the face panel; false means neither was open.
     */
    public boolean onBackPressed() {
		boolean backConsumed = false;
		if (mGiftView != null && mGiftView.isShowing()) {
			mGiftView.hide();
			backConsumed = true;
		} else if (mEmojiedit != null && mEmojiedit.isShowFacePanel()) {
			mEmojiedit.hideAllPanel();
			backConsumed = true;
		}
		return backConsumed;
	}

	/** 显示或隐藏底部操作栏
	 * @param show
	 */
	private void onPauseChange(boolean show) {
		if (playBottomLayout != null) {
			if (show) {
				playBottomLayout.clearAnimation();
				playBottomLayout.startAnimation(bottomPushUpInAnim);
				playBottomLayout.setVisibility(View.VISIBLE);
			} else {
				playBottomLayout.clearAnimation();
				playBottomLayout.startAnimation(bottomPushUpOutAnim);
				playBottomLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
    /**
     * Does the same setup as initGiftViews but without setPauseListener, and only while the
     * manager is missing and the root exists.
     */
    private void initGiftAnimViews() {
		if (giftAnimManager != null || mRootView == null) {
			return;
		}
		
		leftGiftAnimView1 = (LeftGiftAnimView) mRootView.findViewById(R.id.left_anim_view_1);
		leftGiftAnimView1.setOnAnimItemClickListener(this);

		leftGiftAnimView2 = (LeftGiftAnimView) mRootView.findViewById(R.id.left_anim_view_2);
		leftGiftAnimView2.setOnAnimItemClickListener(this);


		bigGiftAnimView = (BigGiftAnimView) mRootView.findViewById(R.id.big_gift_anim_view);
		effectGiftView = (EffectGiftView) mRootView.findViewById(R.id.effectView);
		bigGiftAnimView.setEffectGiftView(effectGiftView);


		giftAnimManager = new GiftAnimManager(leftGiftAnimView1, leftGiftAnimView2, bigGiftAnimView);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_margin_left);
        int marginBottom = GiftDimens.getTotalHeight() + DensityUtil.dip2px(getActivity(), 5);
        int marginBottomKeyboard = getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_keyboard_margin_bottom);
        giftAnimManager.setMargins(marginLeft, marginBottom, marginBottomKeyboard);
        RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) leftGiftAnimView1.getLayoutParams();
        layout1.setMargins(marginLeft, 0, 0, marginBottom);
        leftGiftAnimView1.setLayoutParams(layout1);

	}

	/** 设置飞屏是否可见
	 * @param show
	 */
	private void onLoadingChange(boolean show) {
		if (flyViewManager!= null && show) {
			flyViewManager.setVisible(true);
		} else if(flyViewManager!= null) {
			flyViewManager.setVisible(false);
		}
	}

	/**
	 * Iterates over a copy, so a listener may remove itself inside onInvokeClose without a
	 * ConcurrentModificationException.
	 */
	public void notifyInvokeClose() {
		HashSet<LiveInteractListener> copiedListeners = new HashSet<LiveInteractListener>(listeners);
		for (LiveInteractListener listener : copiedListeners) {
			if (listener != null) {
				listener.onInvokeClose();
			}
		}
	}
    
    /**
     * Taps since the last report; praiseRunnable sends it and sets it back to 0.
     */
    int praiseClickCount = 0;
    public void setUserProfileFrom(int from) {
    	userProfileFrom = from;
	}

    /**
     * With UI_SHOW_POCKET_VIEW off the view is always GONE, whatever visibility says.
     */
    private void setIncomeViewVisible(boolean visibility) {
        if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_POCKET_VIEW)) {
            incomeView.setVisibility(View.GONE);
        } else {
            incomeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Controls whether the tuhao view takes new entries.
     */
    private void setTuhaoVisible(boolean visible) {
    	if(mTuhaoEnterView!=null)
    		mTuhaoEnterView.setAccepting(visible);
    }
    
    private void setNoticeVisible(boolean visibility) {
    	LogUtils.d("LiveInteractFragment", "showAdvancedGiftView:show:", visibility);
    	if (mNoticeAnimView != null) {
    		mNoticeAnimView.setShowing(visibility);
    	}
    }
    
	@Override
	public void onDetach() {
		// Banners and notices are cleared when the fragment detaches so none keep playing.
		super.onDetach();
		if (mTuhaoEnterView != null) {
			mTuhaoEnterView.reset();
		}
		if(mNoticeAnimView != null){
			mNoticeAnimView.clearAll();//清除所有Notice
		}
	}
	// 点赞刷新定时器
	private Timer praiseTimer;
	/**
	 * Recreated by startPraiseTimer after releaseResources nulls it, because a cancelled TimerTask
	 * cannot be scheduled again.
	 */
	private TimerTask praiseTimerTask = null;

	/**
	 * Layout inflated by onCreateView; it must contain every id looked up there.
	 */
	protected abstract int getLayoutId();
	protected abstract PartnerCustomMessageCallback getPartnerMessageCallback();

	public abstract void initOtherViews(String mRelateId, String mAuthorBeanUid);

	/**
	 * Return -1 to turn off the tuhao entry banner.
	 */
	protected abstract int getTuhaoEnterId();

	protected abstract int getAnimNoticeId();
	/**
	 * Higher level first: levels 3, 7, 5 sort to 7, 5, 3.
	 */
	private static class RankComparator implements Comparator<AuthorBean> {
		@Override
		public int compare(AuthorBean lhs, AuthorBean rhs) {
			return  (lhs.level < rhs.level ? 1 : lhs.level > rhs.level ? -1 : 0);
		}
	}

	int praiseSum = 0;

	/**
	 * True while a report is pending, so only one praiseRunnable is queued at a time.
	 */
	boolean praiseDelayScheduled = false;
	/**
	 * Runs 2 s after the first tap of a batch, sends the collected count, and clears the flag so
	 * the next tap schedules a new batch.
	 */
	private final Runnable praiseRunnable = new Runnable() {

		@Override
		public void run() {
			if (praiseClickCount > 0) {
				sendPraiseRequest(praiseClickCount);
				praiseClickCount = 0;
			}
			praiseDelayScheduled = false;
		}
	};

	/**
	 * Hook for subclasses; empty here.
	 */
	protected void updateViewVisible() {
	}

}
