/*
 * Shared base screen for a feed item's detail page: it builds the header, the comment list and the
 * emoji input bar, then loads the item's detail and its reply list over HTTP using the relate id
 * from the launching intent. Subclasses supply the header view, the type strings and the play-info
 * request. Reply actions travel as messages through one ReplyMessageHandler, and network answers
 * come back through listener objects that read and write this class's package-visible fields.
 * Follow, forward and favorite results arrive as UserBean events on the main thread while the
 * screen is registered, between onCreate and onDestroy.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.hjdata.bean.ReplySendInfo;
import com.bralefen.sdk.liveinteract.emojiedit.EditFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DetailGuideView;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.DetailTopBar;
import com.bralefen.sdk.liveplay.detail.view.FeedMoreMenu;
import com.bralefen.sdk.liveplay.detail.view.ReplyCommentAdapter;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.CustomDialog;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DetailBaseActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "DetailActivity";
    private static final int REQUEST_CODE_REPLY = 1000;

    protected DetailHeaderView headerView;

    // 作为请求的参数，和replySendInfo里的pid值相同
    protected String relateId;
    public PinnedHeaderRefreshListView commentList;

    RelativeLayout replyFragmentLayout;
    private DetailGuideView guideView;

    CustomDialog deleteDialog;

    LinearLayout retryLayout;
    private TextView retryButton;
    /**
     * Draft of the reply being composed; its pid is set to relateId at creation, while qid, the
     * quote fields and content are filled in by the message handler before sending.
     */
    ReplySendInfo replySendInfo;
    ReplyCommentAdapter commentAdapter;
    /**
     * Latest reply-list request, kept so that a new load can cancel the one still in flight.
     */
    private HttpTask replyTask;
    EditFragment editFragment;
    View errorLayout;
    View loadingView;
    String fromSource;
    /**
     * Set at the end of onCreate; onDestroy reports the time since then in milliseconds.
     */
    protected long enterTime;

    private TextViewWithFont emptyErrorText;

    DetailTopBar topBar;
    /**
     * Message code for the delayed scroll to the reply area; 0x9d equals 157, the value
     * ReplyMessageHandler handles by selecting list position 2 and opening the input bar.
     */
    private final int refreshWhat = 0x9d;

    /**
     * Holds the loaded replies; the adapter is built on its replies list, and paging reads the rid
     * of the last entry.
     */
    ReplyInfo replyInfo = new ReplyInfo();

    boolean requesting = false;
    boolean isSending = false;

    private boolean scrollToReply = false;
    /**
     * Header height in pixels, converted from 146 dp through the application context.
     */
    int headerHeight = DensityUtil.dip2px(AppConfig.getAppContext(), 146);
    private FeedMoreMenu.FeedMenuCallback deleteCallback = new DeleteCallback(this);

    boolean replySent = false;
    boolean facePanelShown = false;
    boolean inputPending = false;

    /**
     * One handler is shared by the edit fragment, the adapter and the header, so input, reply and
     * delete actions all arrive in ReplyMessageHandler.
     */
    private Handler messageHandler = new ReplyMessageHandler(this);
    FocusInfo focusInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_detail_video_activity);
        // Registered here and unregistered in onDestroy, so UserBean events reach
        // onEventMainThread only while the screen is alive.
        EventBusManager.getEventBus().register(this);

        // Any failure while reading the extras leaves the fields at their current values, so
        // relateId and fromSource may stay null and scrollToReply false.
        try {
            relateId = getIntent().getStringExtra("relateid");
            scrollToReply = getIntent().getBooleanExtra("scroll", false);
            fromSource = getIntent().getStringExtra("from");
        } catch (Exception e) {
        }

        emptyErrorText = (TextViewWithFont)findViewById(R.id.home_empty_error_tv);
        emptyErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hj_ui_hand, 0, 0);

        editFragment = (EditFragment)findViewById(R.id.frag_emojiedit);
        editFragment.setDetialMode();
        editFragment.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setClickable(true);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new RetryClickListener(this));

        loadingView = findViewById(R.id.replay_comment_loading);
        loadingView.setVisibility(View.VISIBLE);
        topBar = (DetailTopBar)findViewById(R.id.action_bar);
        // Delete results from the top bar's menu go to DeleteCallback, which closes this screen on
        // success.
        topBar.setDeleteListener(deleteCallback);
        topBar.commentButton.setOnClickListener(new TopCommentClickListener(this));

        // Created after relateId is read, so the draft's pid matches the id used for requests.
        replySendInfo = new ReplySendInfo(relateId);
        replyFragmentLayout = (RelativeLayout) findViewById(R.id.replay_fragment);

        if (editFragment != null) {
            editFragment.setInputLength(140);
            editFragment.setRLSibling(replyFragmentLayout);
            editFragment.setReplyParas(messageHandler, null);
            editFragment.showEditBar(true);
            editFragment.mDetailPraise.setOnClickListener(new PraiseClickListener(this));
            editFragment.mDetailShare.setOnClickListener(new ShareClickListener(this));
            // The share button stays visible only when the SDK's UI flags ask for it.
            if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)) {
                editFragment.mDetailShare.setVisibility(View.GONE);
            }
        }
        commentAdapter = new ReplyCommentAdapter(this, messageHandler, replyInfo.replies);

        commentList = (PinnedHeaderRefreshListView) findViewById(R.id.replay_comment_list);
        commentList.setHeaderRefreshEnable(true);
        commentList.setFooterRefreshEnable(true);
        // The subclass header must exist before it is added to the list as its header row.
        headerView = createHeaderView(this, messageHandler);

        commentList.addHeaderView(headerView);
        commentList.setHeaderIsTranslucent(false);
        commentList.setFootTextViewText(getString(R.string.hj_ui_liveplay_comment_no_more));
        commentList.setShowFooterIgnoreAnyCase(true);
        commentList.setFooterRefreshNoMore(true);
        commentList.setOnRefreshListener(new CommentRefreshListener(this));
        commentList.setAdapter(commentAdapter);
        commentList.setPinned(true);

        retryLayout = (LinearLayout) findViewById(R.id.replay_comment_retry);
        retryButton = (TextView) findViewById(R.id.replay_comment_btn_retry);
        retryButton.setOnClickListener(this);

        // The reply list is requested first, as a fresh load from offset 0; the detail is
        // requested after the rest of the setup.
        loadReplies(relateId, true);

        replyFragmentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        commentList.setExterOnScorllListener(new EditBarScrollListener(this));

        guideView = (DetailGuideView) findViewById(R.id.detail_guide);
        // The guide is shown while the preference is unset or false.
        if (!PreferenceManager.getBoolean("show_new_detail_guide",
                false)) {
            guideView.setVisibility(View.VISIBLE);
        }
        // Requests the item detail with focus false; reloadReplies and onActivityResult pass true
        // instead, and FocusInfoListener receives the flag.
        loadDetail(relateId, false);
        enterTime = System.currentTimeMillis();
    }

    protected abstract DetailHeaderView createHeaderView(Context context, Handler handler);

    /**
     * Builds a GET for the feed detail keyed by relateid and hands the answer, together with the
     * focus flag, to FocusInfoListener.
     */
    final void loadDetail(String relateId, boolean focus)
    {
        FocusInfoListener listener = new FocusInfoListener(this, focus);
        ModelRequest request = new ModelRequest(HttpConstant.FEED.getFeed, listener);
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    protected abstract void loadPlayInfo(final String relateId, final boolean refresh);

    /**
     * Passes the loaded detail to the header, and syncs the praise button with the real feed's
     * favorited flag when a feed is present.
     */
    public void bindFocusInfo(FocusInfo info) {
        headerView.setData(info);
        if (info != null && info.feed != null && editFragment != null) {
            editFragment.mDetailPraise.setSelected(info.getRealFeed().favorited);
        }
    }

    /**
     * Hides the retry row, ends the footer's refresh state and reloads the list from the start.
     */
    public void retryReplies() {
        retryLayout.setVisibility(View.GONE);
        commentList.setFooterRefreshFinish();
        loadReplies(relateId, true);
    }



    /**
     * Posts a reply-list request for the item. A refresh loads from offset 0 with direct 1, while
     * paging sends the last loaded reply's rid with direct 0, so paging needs at least one loaded
     * reply. Any earlier request is cancelled first, so only the newest request's result is
     * handled by ReplyListListener.
     */
    final void loadReplies(String relateId, boolean refresh) {
        ReplyListListener listener = new ReplyListListener(this, refresh);
        ModelRequest request = new ModelRequest(
                1, HttpConstant.REPLY.getReplies, listener);
        request.addPostParameter("pid", relateId);
        if (refresh)
        {
            request.addPostParameter("offset","0");
            request.addPostParameter("direct","1");
        } else {
            // 分页加载：从已加载的最后一条评论继续
            request.addPostParameter("offset", replyInfo.replies.get(replyInfo.replies.size() - 1).rid);
            request.addPostParameter("direct", "0");
        }

        // Cancelling the old task also clears the requesting flag before the new task is stored.
        if (replyTask != null) {
            replyTask.cancel();
            requesting = false;
        }

        replyTask = HttpClient.addRequest(request);
    }

    /**
     * Runs once: the flag from the intent is cleared before the message is sent, so later calls do
     * nothing; the scroll happens 500 ms later.
     */
    void scrollToReply() {
        if (scrollToReply) {
            scrollToReply = false;
            messageHandler.sendEmptyMessageDelayed(refreshWhat, 500);
        }
    }

    /**
     * One dialog is reused until its Trigger callback clears the field; the click listener is
     * replaced on every call, so OK deletes the reply passed most recently.
     */
    void showDeleteDialog(final ReplyBean bean) {
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog(this);
            deleteDialog.setTitle("确定删除该评论？");

        }

        deleteDialog.show();

        deleteDialog.setOnClickListener(new CustomDialog.OnClickListener() {

            @Override
            public void onCLickOk() {
                deleteReply(bean);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object msg) {
                deleteDialog = null;
            }

        });
    }

    /**
     * Posts the delete for one reply, identified by the item's pid and the reply's rid;
     * DeleteReplyListener updates the list when the answer arrives.
     */
    private void deleteReply(ReplyBean bean) {
        DeleteReplyListener listener = new DeleteReplyListener(this, bean);
        ModelRequest request = new ModelRequest(
                1, HttpConstant.REPLY.deleteReply, listener);
        request.addPostParameter("pid", relateId);
        request.addPostParameter("rid", bean.rid);

        HttpClient.addRequest(request);
    }

    /**
     * Posts the reply draft: pid is the item, qid the quoted reply chosen through the adapter, and
     * type comes from the subclass.
     */
    void sendReply(ReplySendInfo sendInfo) {
        CommentSendListener listener = new CommentSendListener(this);
        ModelRequest request = new ModelRequest(
                1, HttpConstant.REPLY.sendReply, listener);
        request.addPostParameter("pid", sendInfo.pid);
        request.addPostParameter("qid", sendInfo.qid);
        request.addPostParameter("content", sendInfo.content);
        request.addPostParameter("type", getReplyType());
        HttpClient.addRequest(request);
    }

    protected abstract String getTypeLabel();
    protected abstract String getReplyType();
    protected abstract String getMediaType();

    /**
     * Sets the adapter's comment count from the size of replyInfo.replies before redrawing.
     */
    void refreshReplyAdapter() {
        commentAdapter.setCommentCount(replyInfo.replies.size());
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.replay_comment_btn_retry) {
            retryReplies();
        }
    }

    /**
     * RetryClickListener does the same view swap, but this method reloads the detail with focus
     * true.
     */
    final void reloadReplies() {
        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadDetail(relateId, true);
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.onForwarded();
        }

    }

    /**
     * Marks the loaded feed as favorited locally and updates the views that show it: the praise
     * button, the header and the top bar.
     */
    public void markFavorited() {
        if (focusInfo != null && focusInfo.feed != null) {
            focusInfo.feed.favorited = true;
            if (editFragment != null) {
                editFragment.mDetailPraise.setSelected(focusInfo.feed.favorited);
            }

        }
        if (headerView != null) {
            headerView.onFavorited();
        }

        if (topBar != null) {
            topBar.markFavorited();
        }
    }

    public void setFollowState(boolean focused) {
        if (headerView != null) {
            headerView.setFollowed(focused);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports how long the screen was open, in milliseconds since onCreate, together with the
        // reply type and the current user.
        long delta = System.currentTimeMillis() - enterTime;
        EventAgentWrapper.onEnterDetailEvent(this, getReplyType(), relateId,
                LoginHelper.getUserId(), String.valueOf(delta));

        EventBusManager.getEventBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_CODE_REPLY reloads the detail, with focus true.
        if(requestCode==REQUEST_CODE_REPLY&&resultCode==RESULT_OK){
            loadDetail(relateId, true);
        }
    }

    /**
     * Rejects items whose origin was deleted, showing a toast, and favorites by the real feed's
     * relate id only when that id is non-empty.
     */
    public void favoriteFeed(FocusInfo info) {
        if (info != null && info.feed != null) {
            if (info.isOriginDeleted()) {
                ToastUtils.showShort(this, R.string.hj_ui_liveplay_detail_delete_already);
                return;
            }
            String relateid = info.getRealFeed().relateid;
            if (!TextUtils.isEmpty(relateid)) {
                HJSDK.Favorite.addFavorite(this, relateid);
            }
        }
    }

    /**
     * Sharing is handed to the share callback registered on SDKCore and does nothing when none is
     * set.
     */
    public void shareFeed(FocusInfo info) {
        ShareActionCallback shareCallback = SDKCore.getInstance().mShareActionCallback;
        if (shareCallback != null) {
            shareCallback.onCustomShare(this, buildShareBundle(info),
                    new EmptyResultCallback(this));
        }
    }

    /**
     * Reads requestFeed.feed directly, so the feed must be non-null; the author fields fall back
     * to null when there is no author.
     */
    private Bundle buildShareBundle(FocusInfo requestFeed) {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", requestFeed.feed.relateid);
        bundle.putString("sn", requestFeed.feed.sn);
        bundle.putInt("type", requestFeed.type);
        bundle.putString("title", requestFeed.feed.title);
        bundle.putString("cover", requestFeed.feed.image);
        bundle.putString("authorUID", requestFeed.author != null ? requestFeed.author.uid : null);
        bundle.putString("authorNick", requestFeed.author != null ? requestFeed.author.nickname : null);
        bundle.putString("UID", HJSDK.User.getUserId());
        bundle.putString("videoUrl", requestFeed.feed.m3u8);
        return bundle;
    }

    /**
     * Reacts to user-action results by their type and errno: 0 takes the success path for each
     * type, and the other codes choose between the server's message and fixed failure toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean user) {
        if (isFinishing()) return;
        switch (user.type) {
            case UserState.FOLLOW:
                if (user.errno == 0) {
                    ToastUtils.showShort(this, user.errno == 0 ? R.string.hj_ui_focus_success : R.string.hj_ui_operate_failed);
                    setFollowState(true);
                } else if (user.errno == 1136) {
                    ToastUtils.showShort(this, user.errmsg);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                }
                break;
            case UserState.FOLLOWCANCEL:
                if (user.errno == 0) {
                    ToastUtils.showShort(this, user.errno == 0 ? R.string.hj_ui_focus_cancel_success : R.string.hj_ui_operate_failed);
                    setFollowState(false);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                }
                break;
            case UserState.FORWARD:
                if (user.errno == 0) {
                    refreshHeader();
                    ToastUtils.showShort(this, R.string.hj_ui_farword_success);
                } else if (user.errno == 1508) {
                    ToastUtils.showShort(this, R.string.hj_ui_farword_done);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_forward_failed);
                }
                break;
            case UserState.ADDFAVORITE:
                if (user.errno == 0) {
                    markFavorited();
                } else if (user.errno == -1) {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                } else {
                    ToastUtils.showShort(this, R.string.hj_ui_praise_done);
                }
                break;

            default:
                break;
        }
    }
}
