/*
 * Drives the interactive overlay of a recorded replay. It registers with ReplayManager for replay
 * info, and it starts subtitles and watch-time tracking when a playable stream URL arrives. Player
 * callbacks become handler messages that ReplayHandler applies to the seek bar, the remaining-time
 * text, the loading state and the end-of-play state. The package's helper listeners hold a back
 * reference and touch its package-private fields, so those fields are shared state. Comment
 * toggling requests each control's visibility, but SDKCore UI flags can veto it. setPlayController
 * must run before a full-screen switch, and onDestroy unregisters and releases what onCreate and
 * replay info set up.
 */
package com.bralefen.sdk.liveplay.replay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.chat.HostFocusView;
import com.bralefen.sdk.liveinteract.chat.OnHostFocusClickListener;
import com.bralefen.sdk.liveinteract.fragment.BaseInteractFragment;
import com.bralefen.sdk.liveinteract.replay.ReplayControlView;
import com.bralefen.sdk.liveinteract.replay.ReplayManagerListener;
import com.bralefen.sdk.liveinteract.replay.SubtitleManager;
import com.bralefen.sdk.liveinteract.replay.WatchTimeRecorder;
import com.bralefen.sdk.liveinteract.user.DialogUserProfileManager;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.finish.LiveFinishView;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.player.PlayController;
import com.bralefen.sdk.liveplay.player.PlayerListener;
import com.bralefen.sdk.liveplay.player.ReplayManager;
import com.bralefen.sdk.user.UserManager;

import java.util.Locale;

public class ReplayInteractFragment extends BaseInteractFragment implements
    ReplayManagerListener,
    PlayerListener,
    ReplayManager.ReplayListener {
  private static final String TAG = "ReplayInteractFragment";

  /**
   * What-codes posted to mHandler; ReplayHandler switches on the same literal numbers, so changing
   * one here without the other drops the message into its default case.
   */
  private final int MSG_USER_LIST = 1003;
  private final int MSG_CHAT_LIST = 1004;
  private final int MSG_BUFFERING = 1005;
  private final int MSG_PROGRESS = 1006;
  private final int MSG_OVER = 1008;

  /**
   * Package-private so SeekListener can seek; null until setPlayController, and every use except
   * switchFullScreen checks for that.
   */
  PlayController mPlayController;
  private Button mPlayButton;
  private TextView mDanmakuButton;
  private TextView mShareView;
  private TextView mPraiseView;
  private SeekBar mSeekBar;
  private TextView mProcessView;
  private ReplayControlView mControlView;
  private RelativeLayout mRootInteractLayout;
  private LiveFinishView mFinishView;
  private HostFocusView mHostFocusView;
  /**
   * Created in onCreate and read by ReplayHandler to report the end of a video; togglePlay and
   * onPlaybackStarted report pause, resume and start.
   */
  WatchTimeRecorder mWatchTimeRecorder;
  /**
   * Created only when replay info with a stream URL arrives while not playing, and released and
   * nulled in onDestroy, so every user checks for null.
   */
  SubtitleManager mSubtitleManager;

  /**
   * Starts false, so the first play-button press pauses; togglePlay flips it after acting.
   */
  private boolean mPaused;
  private boolean mPraised;
  private boolean mDanmakuHidden;
  /**
   * Shared with ReplayHandler, whose end-of-play case resets both; mProgress holds the last
   * handler-applied position, which togglePlay resumes from.
   */
  boolean mIsPlaying = false;
  int mProgress = 0;

  @Override
  protected int getLiveTypeValue() {
    return ShareActionCallback.SHARE_LIVE_TYPE_REPLAY;
  }

  @Override
  protected int getAnimNoticeId() {
    return -1;
  }

  @Override
  protected int getTuhaoEnterId() {
    return -1;
  }

  @Override
  protected PartnerCustomMessageCallback getPartnerMessageCallback() {
    return SDKCore.getInstance().mPartnerLivePlayMessageCallback;
  }

  @Override
  public void initOtherViews(String authorId, String videoUrl) {
    //ignore
  }

  public void setPlayController(PlayController controller) {
    mPlayController = controller;
  }

  /**
   * The progress argument is not used; only the loading flag reaches the subtitle manager.
   */
  void setLoadingState(boolean loading, int progress) {
    if (loading) {
      setSubtitleLoading(true);
    } else {
      setSubtitleLoading(false);
    }
  }

  /**
   * Does nothing until a subtitle manager exists.
   */
  final void setSubtitleLoading(boolean loading) {
    if (mSubtitleManager != null) {
      mSubtitleManager.setLoading(loading);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with setListener(null) in onDestroy, so the manager does not keep this fragment as
    // its listener after destruction.
    ReplayManager.getInstance().setListener(this);
    LogUtils.d(TAG, "onCreate:mRelateId:", mRelateId);
    // The recorder's start time is the moment the fragment is created, before any playback has
    // begun.
    mWatchTimeRecorder = new WatchTimeRecorder(System.currentTimeMillis(), mRelateId);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.hj_ui_liveplay_fragment_replayinteract;
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = super.onCreateView(inflater, container, savedInstanceState);
    // Set before the null check, so the type applies even when the base class returns no view.
    setFragmentType(TYPE_REPLAY);
    if (root == null) return null;
    mHostFocusView = (HostFocusView) root.findViewById(R.id.play_host);
    mHostFocusView.setOnClickListener(clickListener);
    mHostFocusView.setOnHostFocusClickListener(mHostClickListener);
    mControlView = (ReplayControlView) root.findViewById(R.id.replay_control);
    mControlView.setVisibility(View.VISIBLE);
    mProcessView = mControlView.getProcessView();
    mSeekBar = mControlView.getSeekBar();
    mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
    mPlayButton = (Button) root.findViewById(R.id.replay_play);
    mPlayButton.setOnClickListener(clickListener);
    mDanmakuButton = (TextView) root.findViewById(R.id.replay_full);
    mDanmakuButton.setOnClickListener(clickListener);
    mShareView = (TextView) root.findViewById(R.id.replay_forward);
    mShareView.setOnClickListener(clickListener);
    setShareButtonVisible(true);
    mPraiseView = (TextView) root.findViewById(R.id.replay_vote_total);
    mPraiseView.setOnClickListener(clickListener);
    mRootInteractLayout = (RelativeLayout) root.findViewById(R.id.root_interact);
    mFinishView = (LiveFinishView) root.findViewById(R.id.root_finish_view);
    mFinishView.setFinishDesc(getString(R.string.hj_ui_liveplay_replay_end));
    mFinishView.setFinishViewListener(mFinishListener);
    // The channel's tag is the creation time in milliseconds; onPrepared hands this same channel
    // to the partner callback.
    mPartnerMsgChannel = new ReplayMsgChannel(this, System.currentTimeMillis());
    setUserProfileFrom(DialogUserProfileManager.FROM_REPLAY);
    showComment(true);
    return root;
  }

  @Override
  protected void showCommentViews(boolean visible) {
    setHostViewVisible(visible);
    setShareButtonVisible(visible);
    // The clear-screen button is always requested visible, so the user can bring comments back
    // after hiding them; only its UI flag can remove it.
    setDanmakuButtonVisible(true);
    setPraiseVisible(visible);
    setControlVisible(visible);
  }

  @Override
  public void showComment(boolean visible) {
    super.showComment(visible);
    // The user list area stays hidden in replays; it is reapplied after every base-class
    // visibility change and again in start.
    mUserLayout.setVisibility(View.INVISIBLE);
  }

  @Override
  public void start(Context context) {
    super.start(context);
    mUserLayout.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onGetLiveInfo(FocusInfo info) {
    LogUtils.d(TAG, "onGetLiveInfo:info:", info);
  }

  @Override
  public void onClickToSay(String roomId) {
    //ignore
  }

  @Override
  protected void updatePraise(ChatBean bean) {
    //ignore
  }

  private void togglePlay() {
    // When not paused: pause the player, show the play icon and stop watch time. Otherwise, resume
    // from mProgress, the last handler-applied position.
    if (!mPaused) {
      if (mPlayController != null) {
        mPlayController.pause();
      }
      mPlayButton.setBackgroundResource(R.drawable.hj_ui_replay_play_seletor);
      if (mWatchTimeRecorder != null) {
        mWatchTimeRecorder.onVideoPause();
      }
    } else {
      if (mPlayController != null) {
        mPlayController.start(mProgress);
      }
      mPlayButton.setBackgroundResource(R.drawable.hj_ui_replay_pause_seletor);
      if (mWatchTimeRecorder != null) {
        mWatchTimeRecorder.onVideoRestart();
      }
    }
    mPaused = !mPaused;
  }

  @Override
  protected void onClickPraise() {
    // Only the first praise adds a favorite; later taps, including after replay info reported it
    // as already favorited, only show a toast, and nothing here un-favorites.
    if (!mPraised) {
      mPraised = true;
      UserManager.getInstance().addFavorite(mRelateId);
      mPraiseView.setSelected(true);
    } else {
      ToastUtils.showShort(getActivity(), R.string.hj_ui_praise_done);
    }
  }

  @Override
  protected void onViewClick(View view) {
    if (view.getId() == R.id.replay_play) {
      togglePlay();
    } else if (view.getId() == R.id.replay_full) {
      mDanmakuHidden = !mDanmakuHidden;
      setDanmakuHidden(mDanmakuHidden);
    } else if (view.getId() == R.id.replay_forward) {
      // Assumes the button's context is an Activity; any other context fails the cast.
      onClickShare((Activity) view.getContext());
    } else if (view.getId() == R.id.replay_vote_total) {
      onClickPraise();
    }
  }

  private void setDanmakuHidden(boolean hidden) {
    showComment(!hidden);
    mDanmakuButton.setBackgroundResource(
        hidden ? R.drawable.hj_ui_btn_live_hidedanmaku_selector : R.drawable
            .hj_ui_btn_live_showdanmaku_selector);
  }

  /**
   * Called from ReplayHandler with the duration and position in milliseconds; the seek bar's max
   * follows the duration on each update, so SeekListener reads a position on the same scale.
   */
  final void updateProgress(int duration, int currentPos) {
    LogUtils.d(TAG, "onProgressChange:total:", duration, "progress:",
        currentPos);
    mProgress = currentPos;
    mSeekBar.setMax(duration);
    mSeekBar.setProgress(currentPos);

    if (duration > 0) {
      // Whole seconds left, truncated: duration 125000 and position 4500 give 120500 / 1000 = 120.
      // Under one second left gives 0, shown as 00:00, and a duration of zero or less shows --.
      int remainSeconds = (duration - currentPos) / 1000;
      String timeStr = remainSeconds == 0 ? "00:00" : TimeUtils.getTimeBySplite(remainSeconds, ":");
      mProcessView.setText(String.format(Locale.getDefault(), "-%s", timeStr));
    } else {
      mProcessView.setText("--");
    }
  }

  @Override
  public void onBufferingUpdate(int percent, int kbs) {
    LogUtils.d(TAG, "onBufferingUpdate:buffering:", percent, "progress:",
        kbs);
    // Posting through mHandler moves the UI work to the handler's thread; ReplayHandler treats
    // arg1, the percent here, as loading only when it equals 1.
    Message m = mHandler.obtainMessage();
    m.what = MSG_BUFFERING;
    m.arg1 = percent;
    m.arg2 = kbs;
    mHandler.sendMessage(m);
  }

  @Override
  public void onSizeChanged(int width, int height) {
    LogUtils.d(TAG, "onSizeChanged:width:", width, "height:",
        height);
  }

  @Override
  public void onError(int type, long extra) {
    LogUtils.d(TAG, "onError:i:", type, "l:", extra);
    // A player error is handled the same way as the end of playback.
    mHandler.sendEmptyMessage(MSG_OVER);
  }

  @Override
  public void onReplayInfo(FocusInfo info, String replayId) {
    LogUtils.d(TAG, "onGetReplayInfo:info:", info, "replayId:", replayId);
    // Ignored once detached, or before onCreateView has created the host view.
    if (!isAdded()) return;
    if (info == null || mHostFocusView == null) return;
    mHostFocusView.setData(info);
    mHostFocusView.showFocusTip(info.author.followed);
    setHostViewVisible(true);
    // Seeds the praise state from the replay info; this can only set the selected look, never
    // clear it.
    mPraised = info.feed.favorited;
    if (mPraised) {
      mPraiseView.setSelected(true);
    }
    // The publish time parsed with this pattern is passed as a decimal string to the subtitle
    // manager.
    long time = TimeUtils.getTime(info.feed.publishtime, "yyyy-MM-dd HH:mm:ss");
    String replayM3u8 = info.feed.m3u8;
    LogUtils.d(TAG, "onGetReplayInfo:addtime:", time, "playUrl:",
        replayM3u8, "mIsPlaying:", mIsPlaying);
    if (!TextUtils.isEmpty(replayM3u8)) {
      // Repeated info while playing keeps the existing subtitle manager. After the end-of-play
      // path resets mIsPlaying, new info builds one again.
      if (!mIsPlaying) {
        mSubtitleManager = new SubtitleManager(getActivity(),
            replayId,
            info.feed.subtitle_index,
            Long.toString(time));
        //start play and comment
        onPlaybackStarted();
      }
    } else {
      // No stream URL means nothing to play, so the end-of-play path runs.
      mHandler.sendEmptyMessage(MSG_OVER);
    }
  }

  /**
   * Marks playback as running and starts subtitle parsing and watch-time recording; it does not
   * call the player itself.
   */
  private void onPlaybackStarted() {
    mIsPlaying = true;
    if (mSubtitleManager != null) {
      mSubtitleManager.setPlaying(mIsPlaying);
      mSubtitleManager.startParseJob();
    }
    if (mWatchTimeRecorder != null) {
      mWatchTimeRecorder.onVideoStarted();
    }
  }

  @Override
  public void onPrepared() {
    // Runs only when a partner callback and the channel exist; messageCallback must then be a
    // PartnerLivePlayMessageCallback or the cast fails.
    if (messageCallback != null && mPartnerMsgChannel != null) {
      PartnerInitInfo info = new PartnerInitInfo();
      info.relatedId = mRelateId;
      info.UID = LoginHelper.getUserId();
      info.authorUID = mAuthorBean.getUid();
      info.backgroud = mBackgroud;
      PartnerLivePlayMessageCallback callback = (PartnerLivePlayMessageCallback) messageCallback;
      callback.onCreateReplayChannel(info, mPartnerMsgChannel);
      // The partner's custom view is requested and added once, only while none is attached and a
      // root container exists.
      if (mPartnerLayout == null && mPartnerLayoutRoot != null) {
        mPartnerLayout =
            messageCallback.onGetPartnerCustomizedView(getActivity(), mPartnerLayoutRoot);
        if (mPartnerLayout != null) {
          mPartnerLayoutRoot.addView(mPartnerLayout);
        }
      }
    }
  }

  @Override
  public void onCompletion() {
    // Shows the finish screen with the base class's author and watch count.
    setFinishVisible(true, mAuthorBean, watches);
  }

  @Override
  public void onProgressChange(int currentPos, int duration) {
    Message m = mHandler.obtainMessage();
    m.what = MSG_PROGRESS;
    m.arg1 = duration;
    m.arg2 = currentPos;
    mHandler.sendMessage(m);
  }

  @Override
  public void onPauseChange(boolean pause) {
    // Pausing hides comments and the clear-screen button; resuming shows them again.
    updateFullScreenBtnStatus(pause);
    showComment(!pause);
    setDanmakuButtonVisible(!pause);
  }

  @Override
  public void onLoadingChange(boolean buffer) {
    updateFullScreenBtnStatus(buffer);
  }

  @Override
  public void onPlayFinished(boolean finished) {
  }

  @Override
  public void switchFullScreen(boolean isFull) {
    super.switchFullScreen(isFull);
    // No null check here: setPlayController must have run before a full-screen switch.
    mPlayController.setNeedRotate(isFull);
  }

  @Override
  protected void updateFullScreenBtnStatus(boolean paused) {
    // While the finish screen is showing, player pause and loading changes leave the full-screen
    // button alone.
    if (mFinishView != null && mFinishView.getVisibility() == View.VISIBLE) return;
    super.updateFullScreenBtnStatus(paused);
  }

  private void setFinishVisible(boolean visible, AuthorBean author, int watches) {
    // The interaction layout and finish screen are shown alternately, and the author is bound only
    // when showing.
    mRootInteractLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    if (visible) {
      mFinishView.bindAuthor(author, watches);
    }
    mFinishView.setVisibility(visible ? View.VISIBLE : View.GONE);
    resetFullScreenBtn();
    // The partner is told about play finish on every call, whether the finish screen is being
    // shown or hidden.
    if (messageCallback != null) {
      PartnerMessage msg = new PartnerMessage(PartnerMessage.MSG_SDK_ON_PLAY_FINISH, null);
      messageCallback.onGetSDKMessage(msg);
    }
  }

  private final LiveFinishView.FinishListener mFinishListener = new ReplayFinishListener(this);

  @Override
  public void report(String id) {
    ReportDialog dialog = new ReportDialog(getActivity(), id);
    dialog.show();
  }

  @Override
  public void onReceiveChatMessage(ChatBean bean) {
    // Null chat messages are dropped before reaching onPush.
    if (bean == null) return;
    onPush(1, bean);
  }

  private void setShareButtonVisible(boolean visible) {
    // The SDK UI flag overrides the requested visibility: without it the share button stays gone.
    // The host, clear-screen, control and favorite setters below follow the same rule.
    if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)) {
      mShareView.setVisibility(View.GONE);
      return;
    }
    mShareView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The partner channel is torn down only if it was created and a callback exists.
    if (messageCallback != null && mPartnerMsgChannel != null) {
      messageCallback.onDestroyChannel();
    }
    mIsPlaying = false;
    // Undoes the registration from onCreate. The recorder then gets its exit event, and the
    // subtitle manager is nulled after release so later handler messages skip it.
    ReplayManager.getInstance().setListener(null);
    if (mWatchTimeRecorder != null)
      mWatchTimeRecorder.onExit();
    if (mSubtitleManager != null) {
      mSubtitleManager.release();
      mSubtitleManager = null;
    }
  }

  /**
   * Built during construction, so it exists before any callback posts to it or onCreateView wires
   * the listeners below.
   */
  private final Handler mHandler = new ReplayHandler(this);

  private final OnHostFocusClickListener mHostClickListener = new HostClickListener(
      this);

  private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekListener(
      this);

  @Override
  public void followedChanged(boolean followed) {
    if (mHostFocusView != null) {
      mHostFocusView.followedChanged(followed);
    }
  }

  private void setHostViewVisible(boolean visible) {
    if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ANCHOR_VIEW)) {
      mHostFocusView.setVisibility(View.GONE);
      return;
    }
    mHostFocusView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setDanmakuButtonVisible(boolean visible) {
    if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ClEAR_SCREEN_BTN)) {
      mDanmakuButton.setVisibility(View.GONE);
      return;
    }
    mDanmakuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setControlVisible(boolean visible) {
    // The progress bar group and the play button follow the replay-control flag and the requested
    // visibility together.
    if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_REPLAY_PLAY_CONTROL)) {
      mControlView.setVisibility(View.GONE);
      mPlayButton.setVisibility(View.GONE);
      return;
    }
    mControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
    mPlayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setPraiseVisible(boolean visible) {
    if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_REPLAY_FAVORITE_BTN)) {
      mPraiseView.setVisibility(View.GONE);
      return;
    }
    mPraiseView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
