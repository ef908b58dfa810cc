/*
 * Shows an overlay that records a region of the live-stream preview into a short clip, uploads it,
 * and reports the saved clip to the host through RecordListener. startRecord configures and starts
 * the RecordManager singleton over the bound preview view. A repeating timer posts MSG_TIMER to
 * the handler, which updates the elapsed time and stops the capture at the maximum length.
 * stopRecordVideo either abandons a clip that is too short or cancelled, or stops the capture and
 * waits for onRecordStopped, which starts the upload, asks the user, or restores the idle layout.
 * Upload progress arrives as handler messages that switch the UI, and MSG_UPLOAD_DONE fills
 * RecordData and hands it to the listener. The flags recording, pendingUpload, uploadFailed and
 * abandoned are shared by all these paths and decide which branch each one takes.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.record.bean.LocalVideoInfo;
import com.bralefen.sdk.liveplay.record.core.RecordData;
import com.bralefen.sdk.liveplay.record.core.RecordManager;
import com.bralefen.sdk.liveplay.record.core.RecordManager.RecordResult;
import com.bralefen.sdk.liveplay.record.core.UploadVideoHelper;
import com.bralefen.views.CustomDialog;
import com.bralefen.views.HorizonalProgressView;
import com.bralefen.views.ProgressView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements IHandler so that messages sent through the WeakHandler field arrive in handleMessage
 * on this view.
 */
public class LiveRecordView extends RelativeLayout implements View.OnClickListener,IHandler {
	
	private static final String LOG_TAG = "record";
	
	/**
	 * Static, so every instance shares it; initView overwrites it with the preference value in
	 * seconds times 1000.
	 */
	private static int maxVideoTime = 30000;
	/**
	 * Package-private and static; it is also replaced from preferences in initView and is the
	 * threshold below which a clip is discarded instead of uploaded.
	 */
	static int minVideoTime = 5000;
	/**
	 * Timer period in milliseconds. Each tick refreshes the time text and flips the indicator's
	 * selected state, so the indicator completes one on/off cycle per second.
	 */
	private static int progressInterval = 500;
	/**
	 * The only what-code that stopProgressTimer removes from the handler queue.
	 */
	private static final int MSG_TIMER = 22;

	/**
	 * Upload-stage codes handled in handleMessage. MSG_UPLOAD_DONE carries a RecordData in obj.
	 */
	private static final int MSG_UPLOAD_START = 30;
	private static final int MSG_UPLOAD_PROGRESS = 31;
	private static final int MSG_UPLOAD_DONE = 32;
	private static final int MSG_UPLOAD_FAILED = 33;

	/**
	 * Refreshed from HJDirUtils on every startRecord and passed to RecordManager as the capture
	 * directory.
	 */
	private String videoDir;

	Context recordContext;
	private View progressLayout;
	private View recordLayout;
	private View uploadLayout;
	private HorizonalProgressView uploadProgress;
	private TextView uploadStateText;
	private int uploadTextColor;
	private int uploadFailedColor;
	RecordListener recordListener;
	private View recordIndexer;
	private TextView timeText;
	private View previewView;
	String roomId;
	String originAuthor = "";
	String originNickname = "";
	/**
	 * Built by startUpload and later re-sent by sendUploadMessage when the activity resumes with a
	 * save pending.
	 */
	RecordData recordData;
	private PopupWindow tipPopup;
	private ProgressView recordProgress;
	Button startButton;
	Button stopButton;
	Button restartButton;
	ImageView goodVideoButton;
	TextView goodVideoCount;
	private Button cleanScreenButton;
	boolean recording;
	/**
	 * Set when a capture stops and on each timer tick, and zeroed by resetRecordState.
	 * handleBackPress and the cancel button compare it to minVideoTime, so an idle view (0) takes
	 * the cancel-and-hide branch.
	 */
	private long recordDuration;
	/**
	 * The badge shows smallVideoCount minus baseCount, so baseCount acts as the zero point; both
	 * return to 0 when the room changes.
	 */
	int baseCount = 0;
	int smallVideoCount = 0;
	WeakHandler handler = new WeakHandler(this);
	private Timer timer = null;
	private TimerTask timerTask = null;
	private UploadVideoHelper videoUploader = null;
	private TextView tipText = null;
	/**
	 * Stored from setActivityStop. Clearing it triggers sendUploadMessage.
	 */
	boolean activityStopped = false;
	/**
	 * True from a stop that kept the clip until the upload finishes or the view is cancelled.
	 * While true, back and close open the give-up dialog instead of cancelling.
	 */
	private boolean pendingUpload = false;
	/**
	 * Set only by showUploadFailed. showGiveUpUploadDialog uses it to choose the save dialog over
	 * the give-up dialog.
	 */
	private boolean uploadFailed = false;
	/**
	 * Set when the user closes after reaching the minimum length. It suppresses the uploading
	 * layout in stopRecordVideo, sends code-1 results to the give-up dialog, and skips the save
	 * callback in MSG_UPLOAD_DONE. showRecordView clears it.
	 */
	boolean abandoned = false;
	/**
	 * When set, sendUploadMessage re-posts MSG_UPLOAD_DONE with recordData. MSG_UPLOAD_DONE clears
	 * it once the save has been delivered.
	 */
	AtomicBoolean saveRequested = new AtomicBoolean(false);
	/**
	 * Captured from the listener in startProgressAnimation and copied into RecordData by
	 * startUpload.
	 */
	private long streamTime = 0;
	private boolean pendingStart = false;
	long recordStartMillis = 0;
	/**
	 * Keeps the previous start time after resetRecordState zeroes recordStartMillis.
	 */
	private long lastStartMillis = 0;
	long recordStopMillis = 0;
	/**
	 * Posted to hide the cancel tip after 3 s. startRecord and each new cancel remove any pending
	 * copy first.
	 */
	private final Runnable hideTipTask = new AutoStopRunnable(this);
	private boolean visible = false;
	/**
	 * True while the gray placeholder is shown. requestCoverUpdate asks the listener for a cover
	 * only in this state, so one request is made until showDefaultCover runs again.
	 */
	private boolean defaultCover = true;
	private boolean minReached = false;
	private CustomDialog giveUpDialog = null;
	CustomDialog confirmDialog = null;
    /**
     * onClick ignores taps while this is set. scheduleClickUnlock posts a ResetFlagRunnable on the
     * tapped view one second later.
     */
    protected boolean clickGuard;

    // Accessors used by the record callbacks in other classes
    static void onRecordStopped(LiveRecordView view, RecordResult result) {
        view.onRecordStopped(result);
    }

    static void stopRecord(LiveRecordView view, boolean isCancel) {
        view.stopRecord(isCancel);
    }

    /**
     * Callbacks the host implements. getStreamTime is called without a null check in
     * startProgressAnimation, so a listener must be set before that runs.
     */
    public static interface RecordListener {
		
		void onRecordReset();

		void onMomentsClick(int count);

		/**
		 * Receives the RecordData after MSG_UPLOAD_DONE has added the upload ids, URLs and output
		 * size.
		 */
		void onRecordSaved(RecordData recordData);

		void onCleanScreenChanged(boolean clean);

		/**
		 * Called by cancelAndHide and also by resetAfterUpload, so the host receives it after a
		 * successful upload as well.
		 */
		void onRecordCancelled();
		
		long getStreamTime();

		boolean isCleanScreenSelected();

		void onCoverRequested();
		
	}

	public LiveRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
    }

	public LiveRecordView(Context context) {
		this(context, null);
	}

	public LiveRecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		// The layout is inflated before the edit-mode check so the layout editor can still render
		// it.
		inflate(context, R.layout.hj_ui_liveplay_record_view, this);

        if (isInEditMode()) {
            return;
        }
		
		// Preferences hold seconds: a minimum of 5 becomes 5000 ms and a maximum of 30 becomes
		// 30000 ms.
		minVideoTime = PreferenceManager.getWatchRecordScreenVideoMinTime() * 1000;
		maxVideoTime = PreferenceManager.getWatchRecordScreenVideoMaxTime() * 1000;
		recordContext = context;
		((Button)findViewById(R.id.btnCancelRecord)).setOnClickListener(this);
		progressLayout = findViewById(R.id.recordProgressLayout);
		recordLayout = findViewById(R.id.layoutRecord);
		timeText = (TextView)findViewById(R.id.txtRecordTime);
		recordIndexer = findViewById(R.id.imgRecordIndexer);
		tipText = (TextView) findViewById(R.id.txtRecordTip);
		recordProgress = (ProgressView) findViewById(R.id.recordProgressView);
		recordProgress.setTotalTime(maxVideoTime);
        recordProgress.setIsDrawMinLimitBreakPoint(true);
		// Static setter, so the minimum-length mark is set on the ProgressView class rather than
		// on this instance.
		ProgressView.setMinLimitBreakPoint(minVideoTime);
		findViewById(R.id.record_bg_view).setOnClickListener(this);
		startButton = (Button)findViewById(R.id.btnStartRecord);
		stopButton = (Button)findViewById(R.id.btnStopRecord);
		restartButton = (Button)findViewById(R.id.btnReStartRecord);
		goodVideoButton = (ImageView) findViewById(R.id.btnGoodSmallVideo);
		goodVideoCount = (TextView)findViewById(R.id.goodSmallVideoCount);
		cleanScreenButton = (Button)findViewById(R.id.btnCleanScreen);
		uploadLayout = findViewById(R.id.record_upload_layout);
		uploadProgress = (HorizonalProgressView) findViewById(R.id.record_upload_state_progress);
		uploadStateText = (TextView) findViewById(R.id.record_upload_state_tv);
		// Stays hidden until showUploadingState or showUploadFailed.
		uploadLayout.setVisibility(INVISIBLE);
		uploadLayout.setOnClickListener(this);
		uploadProgress.setMAX(100);
		uploadProgress.setRoundRect(true);
		uploadTextColor = getResources().getColor(R.color.hj_ui_color_T1);
		recordIndexer.setBackgroundResource(R.drawable.hj_ui_record_indicator_bg);
		startButton.setBackgroundResource(R.drawable.hj_ui_record_start_selector);
		stopButton.setBackgroundResource(R.drawable.hj_ui_record_stop_selector);
		uploadFailedColor = getResources().getColor(R.color.hj_ui_record_progress_failed);
		uploadProgress.setColor(uploadFailedColor);
		showStartTip();
		initButtons();
	}

	private void initButtons() {
		restartButton.setVisibility(INVISIBLE);
		goodVideoButton.setVisibility(VISIBLE);
		// The same cool-time config goes to both the start and the stop click listeners.
		int[] watchRecordScreenVideoCoolTimeConfig = PreferenceManager.getWatchRecordScreenVideoCoolTimeConfig();
		startButton.setOnClickListener(new RecordSubClickListener(this, watchRecordScreenVideoCoolTimeConfig));
		stopButton.setOnClickListener(new RecordButtonClickListener(this, watchRecordScreenVideoCoolTimeConfig));
		startButton.setLongClickable(true);
		startButton.setOnLongClickListener(new RecordLongClickListener(this));
		restartButton.setOnClickListener(new RecordActionClickListener(this));
		cleanScreenButton.setOnClickListener(new ClearScreenClickListener(this));
		goodVideoButton.setOnClickListener(new MomentClickListener(this));
		// At construction the listener is normally still null; setRecordListener and
		// showRecordView apply the same background later.
		if (recordListener != null) {
			setCleanBtnBackground(recordListener.isCleanScreenSelected());
        }
	}
	
	final void setCleanBtnBackground(boolean isSelect) {
		if(isSelect) {
			cleanScreenButton.setBackgroundResource(R.drawable.hj_ui_record_noclean_selector);
		} else {
			cleanScreenButton.setBackgroundResource(R.drawable.hj_ui_record_clean_selector);
		}
	}

	/**
	 * Starts a capture unless one is running. The pending tip-hide is removed before the guard, so
	 * even a repeated call cancels it.
	 */
	public void startRecord() {
		removeCallbacks(hideTipTask);
		if (recording) {
			return;
		}
		recordStartMillis = System.currentTimeMillis();
		ToastUtils.hideToast();
		dismissTipPopup();
		tipText.setVisibility(INVISIBLE);
		recordIndexer.setVisibility(VISIBLE);
		timeText.setVisibility(VISIBLE);
		recording = true;
		stopButton.setVisibility(VISIBLE);
		startButton.setVisibility(INVISIBLE);
		goodVideoButton.setVisibility(INVISIBLE);
		goodVideoCount.setVisibility(INVISIBLE);
        restartButton.setVisibility(VISIBLE);
        videoDir = HJDirUtils.getVideoDir();

        // Filled by getLocationOnScreen with the preview's top-left corner on screen, giving the
        // capture origin.
        int[] loc = {
            -1, -1
        };
        // previewView is set only by bindRoom, so bindRoom must be called before startRecord.
        previewView.getLocationOnScreen(loc);

        int width = previewView.getWidth();
        int height = previewView.getHeight();

        {
            int[] loc2 = {
                -1, -1
            };
            progressLayout.getLocationOnScreen(loc2);
            // 65 dp converted to pixels is cut from the bottom of the capture height. For example,
            // if that is 195 px, a 1920 px tall preview gives a 1725 px region.
            int offset = DensityUtil.dip2px(getContext(), 65);
            // The last region argument caps output width at the preference value. A 1080 px
            // preview with a 720 preference gives 720.
            boolean result = RecordManager.getInstance()
                    .setFps(PreferenceManager.getWatchRecordScreenVideoFrameRate())
                    .setCaptureDir(videoDir)
                    .setRegion(loc[0], loc[1], width, height - offset, Math.min(width, PreferenceManager.getWatchRecordScreenVideoWidth()))
                    .setRecordListener(new RecordStateCallback(this))
                    .start();
            
            // recording is already true here, so this cancel path runs fully. It resets the view
            // silently (showOnFailed false) and abandons with type 1.
            if (!result) {
                stopRecordVideo(true, false, 1);
            }
            
            LogUtils.f(LOG_TAG, "startRecordVideo result=" + result);
        }
    }

	/**
	 * Called on the recording callback path; resets the bar and starts the tick timer.
	 */
	final void startProgressAnimation() {
		streamTime = recordListener.getStreamTime();
		recordProgress.reset();
		recordProgress.setCurrentState(ProgressView.State.START);
		startProgressTimer();
	}

	private void stopRecord(boolean isCancel) {
		stopRecordVideo(isCancel, true, 1);
	}

	/**
	 * Ends the current capture. isCancel forces a discard, showOnFailed enables the short-clip
	 * toast or tip, and abandonType is passed to RecordManager.abandon.
	 */
	final void stopRecordVideo(boolean isCancel, boolean showOnFailed, int abandonType) {
		LogUtils.f(LOG_TAG, "stopRecordVideo, isCancel:" + isCancel + ", isRecordStarted:" + recording+", abandonType="+abandonType);
        // Returns when no capture is running, so a second stop from the timer, a button or back
        // press does nothing.
        if (!recording) {
            return;
        }
        recordStopMillis = System.currentTimeMillis();
        recording = false;
        
        // Elapsed time comes from the wall clock since startRecord, not from the timer ticks.
        recordDuration = System.currentTimeMillis() - recordStartMillis;
        recordProgress.setCurrentState(ProgressView.State.PAUSE);
        recordProgress.putProgressList((int) recordDuration);
        
        // Discard branch. With a 5000 ms minimum, a stop at 3200 ms lands here and the message
        // shows 5 seconds.
        if (recordDuration < minVideoTime || isCancel) {
            resetRecordState();
            if (recordContext != null
                    && !isCancel
                    && showOnFailed) {
                // The toast is for a non-cancel stop that was too short.
                ToastUtils.showShort(recordContext, recordContext.getString(R.string.hj_ui_liveplay_record_time_min, minVideoTime / 1000));
            }
            // A cancel shows the same text in the tip line instead and hides it after 3 s.
            if (isCancel
                    && showOnFailed) {
                tipText.setText(recordContext.getString(R.string.hj_ui_liveplay_record_time_min, minVideoTime / 1000));
                tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tipText.setVisibility(VISIBLE);
                removeCallbacks(hideTipTask);
                postDelayed(hideTipTask, 3000);
            }
            RecordManager.getInstance().abandon(abandonType);
        } else {
            // Keep branch. The clip is finalized asynchronously and its result reaches
            // onRecordStopped, which starts the upload.
            pendingUpload = true;
            uploadFailed = false;
            RecordManager.getInstance().stopCapture(true);
            // When the user has closed, the uploading layout is skipped because onRecordStopped
            // will ask whether to give up.
            if (!abandoned) {
                showUploadingState();
                resetRecordState();
            }
        }
    }

	/**
	 * Marks a segment on the bar, swaps the buttons back and abandons the current capture with
	 * type 3.
	 */
	final void restartRecordVideo() {
		LogUtils.f(LOG_TAG, "restartRecordVideo");
		recordProgress.setCurrentState(ProgressView.State.PAUSE);
		recordProgress.putProgressList((int) recordDuration);
		stopButton.setVisibility(VISIBLE);
		startButton.setVisibility(INVISIBLE);
		RecordManager.getInstance().abandon(3);//重拍
	}

	/**
	 * Dispatches on the result code from RecordManager. Codes 2 or ABANDON_TYPE_2 upload long
	 * enough clips; codes 1 or ABANDON_TYPE_1 do the same unless the user closed, in which case a
	 * dialog asks. Error codes show a message, and every result ends in resetRecordState.
	 */
	private void onRecordStopped(RecordResult result) {
		int flag = result.getCode();
		LogUtils.f(LOG_TAG, "onRecordStopped status=" + flag + ", flag=" + result.getExtra()
                + ", duration=" + result.getDuration() + ", msg=" + result.getMessage());

        if (flag == 2
                || flag == RecordManager.ErrorCode.ABANDON_TYPE_2) {
            if (!TextUtils.isEmpty(result.getMessage())) {
                ToastUtils.showShort(recordContext, result.getMessage());
            }
            // Length is taken from the result, not from the view's own recordDuration, which may
            // already be zero.
            if (result.getDuration() >= minVideoTime) {
                startUpload(result.getPath(), result.getCoverPath());
            } else {
                restoreIdleLayout();
            }
        }
        if (flag == 1
                || flag == RecordManager.ErrorCode.ABANDON_TYPE_1) {
            if (result.getDuration() >= minVideoTime) {
                if (abandoned) {
                    showGiveUpDialog(result.getPath(), result.getCoverPath());
                } else {
                    startUpload(result.getPath(), result.getCoverPath());
                }
            } else {
                restoreIdleLayout();
            }
        }
        if (flag == RecordManager.ErrorCode.ERROR_NO_STORAGE) {
            ToastUtils.showShort(recordContext, R.string.hj_ui_liveplay_record_failed_no_space);
        } else if (flag == RecordManager.ErrorCode.ERROR_GENERIC) {
            ToastUtils.showShort(recordContext, R.string.hj_ui_liveplay_record_failed_no_permission);
            // A permission-type failure also closes the whole view.
            cancelAndHide();
        } else if (flag == RecordManager.ErrorCode.ERROR_UNKNOWN) {
            ToastUtils.showToast(recordContext, R.string.hj_ui_liveplay_record_failed);
        } else if (flag == RecordManager.ErrorCode.ERROR_TYPE_3) {
            // Posted rather than run directly, so it executes after the resetRecordState below has
            // cleared recording.
            post(new StartRecordRunnable(this));
        }
        resetRecordState();
        // Any negative code brings back the start controls.
        if (flag < 0) {
            restoreIdleLayout();
        }
    }

	private long getRecordTotalTime() {
		return System.currentTimeMillis() - recordStartMillis;
	}

	private void cancelRecord() {
		LogUtils.f(LOG_TAG, "cancelRecord");
		stopRecord(true);
	}

	/**
	 * Returns false in every branch. A pending upload asks first; otherwise the duration decides
	 * between closing and stopping silently.
	 */
	public boolean handleBackPress() {
        if (pendingUpload) {
            showGiveUpUploadDialog();
        } else if (recordDuration < minVideoTime) {
            cancelAndHide();
        } else {
			// Marked before the stop so stopRecordVideo and onRecordStopped take the give-up
			// route.
			abandoned = true;
            stopRecordVideo(false, false, 1);
        }
        return false;
    }

	/**
	 * Schedules with zero delay, so the first tick is immediate. java.util.Timer rejects a task
	 * that was already scheduled or cancelled, which is why stopProgressTimer nulls both fields
	 * and the next start creates fresh ones.
	 */
	private void startProgressTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new RecordTimerTask(this);
		}
		timer.schedule(timerTask, 0, progressInterval);
	}

	/**
	 * Queued MSG_TIMER messages are removed as well, so a tick already posted does not update the
	 * view after stopping.
	 */
	private void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (handler != null) {
			handler.removeMessages(MSG_TIMER);
		}
	}

	private void scheduleClickUnlock(View target) {
		target.postDelayed(new ResetFlagRunnable(this), 1000);
	}

	@Override
	public void onClick(View v) {
		if (clickGuard) {
			return;
		}
		clickGuard = true;
		scheduleClickUnlock(v);

        int id = v.getId();
        if (id == R.id.btnCancelRecord) {
            // During an upload, close behaves like back press: it asks before discarding.
            if (pendingUpload) {
                showGiveUpUploadDialog();
            } else {
                if (recordDuration < minVideoTime) {
                    cancelAndHide();
                } else {
					abandoned = true;
                    stopRecordVideo(false, false, 1);
                }
                // Logged only for the non-upload close path.
                EventAgentWrapper.onCloseRecordVideoClick(getContext(), roomId, originAuthor);
            }
        } else if (id == R.id.record_bg_view) {
            onBackgroundClick();
        } else if (id == R.id.record_upload_layout) {
            if (videoUploader != null) {
                videoUploader.startUpload();
            }
            uploadFailed = false;
            pendingUpload = true;
            showUploadingState();
            uploadProgress.setProgress(0);
            if (uploadStateText != null) {
                uploadStateText.setTextColor(uploadTextColor);
                uploadStateText.setText(R.string.hj_ui_liveplay_record_build_ing);
            }
        }
    }

	private void onBackgroundClick() {
		boolean fromStop = recording;
	}

	/**
	 * Fluent setup. The author id goes into RecordData and analytics events, and the nickname into
	 * RecordData.
	 */
	public LiveRecordView bindRoom(View previewView, String roomId, String authorId, String author) {
		setRoomId(roomId);
		this.previewView = previewView;
		originAuthor = authorId;
		originNickname = author;
		return this;
	}

	/**
	 * Resets the badge counts and cover only when the room changes; the first call, with
	 * this.roomId null, always resets.
	 */
	public void setRoomId(String roomId) {
		if (this.roomId == null || !this.roomId.equals(roomId)) {
			baseCount = 0;
			smallVideoCount = 0;
			showDefaultCover();
			goodVideoCount.setText("");
			goodVideoCount.setVisibility(INVISIBLE);
			this.roomId = roomId;
		}
	}

	/**
	 * Returns the recording controls to zero. It stops the timer, clears the timer text and bar,
	 * and resets the upload bar to 0% with the building label.
	 */
	public void resetRecordState() {
		recording = false;
		stopProgressTimer();
		recordDuration = 0;
		tipText.setVisibility(VISIBLE);
		recordIndexer.setVisibility(INVISIBLE);
		timeText.setVisibility(INVISIBLE);
		timeText.setText("00:00");
		recordIndexer.setSelected(false);
		recordProgress.reset();
		recordProgress.setCurrentState(ProgressView.State.PAUSE);
		lastStartMillis = recordStartMillis;
		recordStartMillis = 0;
		recordStartMillis = 0;
		uploadProgress.setProgress(0);
		if (uploadStateText != null) {
			uploadStateText.setTextColor(uploadTextColor);
			uploadStateText.setText(R.string.hj_ui_liveplay_record_build_ing);
		}
	}

	public void showRecordView() {
		// The count request is asynchronous, so the badge updates after the view is shown.
		requestSmallVideoCount();
		if (recordListener != null) {
			recordListener.onRecordReset();
        }
		setVisibility(VISIBLE);
		if (recordProgress != null) {
			recordProgress.setVisibility(VISIBLE);
        }
		if (recordLayout != null) {
			recordLayout.setVisibility(VISIBLE);
        }
		if (startButton != null) {
			startButton.setVisibility(VISIBLE);
        }
		if (cleanScreenButton != null) {
			cleanScreenButton.setVisibility(VISIBLE);
        }
		if (stopButton != null) {
			stopButton.setVisibility(INVISIBLE);
        }
		if (goodVideoButton != null) {
			goodVideoButton.setVisibility(VISIBLE);
        }
		if (restartButton != null) {
			restartButton.setVisibility(INVISIBLE);
        }
		if (uploadLayout != null) {
			uploadLayout.setEnabled(false);
			uploadLayout.setVisibility(INVISIBLE);
		}
		showStartTip();
		visible = true;
		// Each new session clears the close and save-pending flags.
		abandoned = false;
		saveRequested.set(false);
		if (recordListener != null) {
			setCleanBtnBackground(recordListener.isCleanScreenSelected());
        }
	}

	/**
	 * Asks the feed service for the moment count of the current room; roomId is sent as relateid.
	 */
	private void requestSmallVideoCount() {
		SmallVideoCountListener listener = new SmallVideoCountListener(this);
		ModelRequest smallVideoRequest = new ModelRequest<>(HttpConstant.FEED.MOMENT_COUNT, listener);
        smallVideoRequest.addGetParameter("relateid", roomId);
        HttpClient.addRequest(smallVideoRequest);
	}

	/**
	 * Shows the count above the base, capped at 99. With a base of 10 and 150 from the server, it
	 * stores 150 and shows 99. A count at or below the base leaves the stored value unchanged, but
	 * the cover check still runs.
	 */
	final void setSmallVideoCount(int smallVideoCount) {
        if (goodVideoCount != null) {
            if (smallVideoCount > baseCount) {
                int displayCount = Math.min(99, smallVideoCount - baseCount);
                this.smallVideoCount = smallVideoCount;
                goodVideoCount.setText(String.valueOf(displayCount));
                // The badge appears only while its button is visible, so it stays hidden during
                // recording.
                if (goodVideoButton.getVisibility() == VISIBLE) {
                    goodVideoCount.setVisibility(VISIBLE);
                }
            }
            
            if (this.smallVideoCount > 0) {
                requestCoverUpdate();
            } else {
                showDefaultCover();
            }
        }
    }

	private void requestCoverUpdate() {
        if (!defaultCover) {
			return;
        }
		if (recordListener != null) {
            recordListener.onCoverRequested();
        }
	}

	public void setSmallVideoCover(Bitmap bitmap) {
		defaultCover = false;
		if (goodVideoButton != null) {
			goodVideoButton.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
	}

	public void showDefaultCover() {
		defaultCover = true;
		if (goodVideoButton != null) {
			goodVideoButton.setImageResource(R.drawable.hj_ui_record_avatar_gray);
        }
	}

	public boolean isRecordVisible() {
		return visible;
	}

	/**
	 * Notifies the host, clears upload flags, cancels any running capture, and hides the view with
	 * idle controls. cancelRecord does nothing when not recording.
	 */
	public void cancelAndHide() {
		if (recordListener != null) {
			recordListener.onRecordCancelled();
        }
		pendingUpload = false;
		uploadFailed = false;
		cancelRecord();
		setVisibility(GONE);
		visible = false;
		showStartTip();
		restoreIdleLayout();
		resetRecordState();
		dismissTipPopup();
	}

	/**
	 * Also clears minReached, since the tip reverts to the start prompt.
	 */
	final void showStartTip() {
		minReached = false;
		tipText.setText(R.string.hj_ui_liveplay_record_start_tip);
		tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hj_ui_record_toright_icon, 0);
		tipText.setVisibility(VISIBLE);
	}

	public void dismissDialogs() {
		if (giveUpDialog != null) {
			giveUpDialog.dismiss();
        }
		if (confirmDialog != null) {
			confirmDialog.dismiss();
        }
	}

	public void setActivityStop(boolean activityStopped) {
		this.activityStopped = activityStopped;
		if (!activityStopped) {
			sendUploadMessage();
        }
	}

	/**
	 * Re-posts the save only while saveRequested is set, for example after the activity returns
	 * from the background.
	 */
	private void sendUploadMessage() {
		if (saveRequested.get()) {
            Message message = handler.obtainMessage(MSG_UPLOAD_DONE);
            message.obj = recordData;
            handler.sendMessage(message);
        }
	}

	private void showSaveDialog() {
		confirmDialog = new CustomDialog(getContext());
		confirmDialog.setTitle(getContext().getString(R.string.hj_ui_liveplay_record_save_ask));
		confirmDialog.setOkText(getContext().getString(R.string.hj_ui_liveplay_record_save_ok));
		confirmDialog.setCancelText(getContext().getString(R.string.hj_ui_liveplay_record_save_cancel));
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setOnClickListener(new SaveAskListener(this));
		confirmDialog.show();
	}

	/**
	 * Does nothing without a pending upload. After a failure, it offers to save instead of asking
	 * to give up.
	 */
	public void showGiveUpUploadDialog() {
        if (!pendingUpload) {
            return;
        }
		if (uploadFailed) {
			showSaveDialog();
		} else {
			confirmDialog = new CustomDialog(getContext());
			confirmDialog.setTitle(getContext().getString(R.string.hj_ui_liveplay_record_build_give_up_ask));
			confirmDialog.setOkText(getContext().getString(R.string.hj_ui_liveplay_record_build_give_up_ok));
			confirmDialog.setCancelText(getContext().getString(R.string.hj_ui_liveplay_record_build_give_up_cancel));
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setOnClickListener(new GiveUpUploadListener(this));
			confirmDialog.show();
		}
	}

	/**
	 * Both file paths go to the dialog listener, which decides what happens to the kept clip.
	 */
	private void showGiveUpDialog(final String videoPath, final String recordFilePath) {
		giveUpDialog = new CustomDialog(getContext());
		giveUpDialog.setTitle(getContext().getString(R.string.hj_ui_liveplay_record_give_up_ask));
		giveUpDialog.setOkText(getContext().getString(R.string.hj_ui_liveplay_record_give_up_ok));
		giveUpDialog.setCancelText(getContext().getString(R.string.hj_ui_liveplay_record_give_up_cancel));
		giveUpDialog.setCanceledOnTouchOutside(false);
		giveUpDialog.setOnClickListener(new GiveUpRecordListener(this, videoPath, recordFilePath));
		giveUpDialog.show();
	}

	private void restoreIdleLayout() {
		if (recordProgress != null) {
			recordProgress.setVisibility(VISIBLE);
        }
		if (recordLayout != null) {
			recordLayout.setVisibility(VISIBLE);
        }
		if (startButton != null) {
			startButton.setVisibility(VISIBLE);
        }
		if (stopButton != null) {
			stopButton.setVisibility(INVISIBLE);
        }
        if (cleanScreenButton != null) {
			cleanScreenButton.setVisibility(VISIBLE);
        }
        if (goodVideoButton != null) {
            goodVideoButton.setVisibility(VISIBLE);
        }
        // Reapplies the stored count to the badge only when it differs from the base.
        if (baseCount != smallVideoCount) {
			setSmallVideoCount(smallVideoCount);
        }
        if (restartButton != null) {
			restartButton.setVisibility(INVISIBLE);
        }
		if (uploadLayout != null) {
			uploadLayout.setEnabled(false);
			uploadLayout.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Assumes the view's context is an Activity and ignores messages once it is finishing.
		if (getContext() == null || ((Activity) getContext()).isFinishing()) {
			return;
		}
        switch (msg.what) {
            case MSG_TIMER:
                // A tick that arrives after recording ended resets the controls instead of
                // advancing.
                if (!recording) {
                    resetRecordState();
				} else {
                    recordDuration = getRecordTotalTime();
                    // With a 30000 ms maximum, the first tick at or past 30 s stops through the
                    // keep path, which uploads.
                    if (recordDuration >= maxVideoTime) {
                        stopRecord(false);
                    } else {
                        if (recordDuration >= minVideoTime) {
							minReached = true;
                        }
                        // Seconds are zero-padded to two digits: 7 s shows 00:07 and 25 s shows
                        // 00:25.
                        long displaySeconds = recordDuration / 1000;
                        if (displaySeconds < 10) {
                            timeText.setText("00:0" + displaySeconds);
                        } else {
                            timeText.setText("00:" + displaySeconds);
                        }
                        recordIndexer.setSelected(!recordIndexer.isSelected());
                    }
                }
                break;
            case MSG_UPLOAD_START:
                pendingUpload = true;
                uploadFailed = false;
                showUploadingState();
                resetRecordState();
                break;
            // arg1 is the percentage, matching the bar maximum of 100 set in initView.
            case MSG_UPLOAD_PROGRESS:
                setUploadProgress(msg.arg1);
                break;
            // Whatever the outcome, the dialogs close and the view hides. Only a session the user
            // did not close receives the uploader's ids and URLs, the output size and the
            // onRecordSaved callback.
            case MSG_UPLOAD_DONE:
                dismissDialogs();
                pendingUpload = false;
                uploadFailed = false;
                resetAfterUpload();
                if (!abandoned) {
                    saveRequested.set(false);
                    RecordData data = (RecordData) msg.obj;
                    if (videoUploader != null) {
                        data.setContentId(videoUploader.getVideoId());
                        data.setVideoUrl(videoUploader.getUploadedVideoUrl());
                        data.setCoverUrl(videoUploader.getCoverUrl());
                    }
                    data.setWidth(RecordManager.getInstance().getOutputWidth());
                    data.setHeight(RecordManager.getInstance().getOutputHeight());
                    
                    if (recordListener != null) {
                        recordListener.onRecordSaved(data);
                    }
                    EventAgentWrapper.onPlayRecordSuccess(recordContext, roomId, originAuthor);
                }
                break;
            case MSG_UPLOAD_FAILED:
                showUploadFailed();
                break;
            default:
                break;
        }
    }

	/**
	 * Builds RecordData for the clip, with sourcePath used as the cover. It starts the upload
	 * titled with the gift tags and switches the UI through MSG_UPLOAD_START.
	 */
	final void startUpload(String recordPath, String sourcePath) {
		recordData = RecordData.createFromRecord()
				.setVideo(recordPath)
				.setCover(sourcePath)
				.setAuthor(LoginHelper.getUserId())
				.setOriginAuthor(originAuthor)
				.setOriginNickname(originNickname)
				.setNickname(LoginHelper.getUserVerifiedName())
				.setRoomId(roomId);
        recordData.setRecordStreamTime(streamTime);
        // The callback receives the local clip path along with this view.
        videoUploader = new UploadVideoHelper(new UploadVideoCallback(this, recordPath));
		String giftTags = buildGiftTags(recordData);
		videoUploader.setTitle(giftTags).upload(recordData);
		handler.sendEmptyMessage(MSG_UPLOAD_START);
	}

	private void initTipPopup() {
		if (getContext() == null) {
			return;
		}
		if (tipPopup == null) {
			View popupView = LayoutInflater.from(getContext()).inflate(R.layout.hj_ui_popup_tips, null, false);
			TextView textView = (TextView) popupView.findViewById(R.id.textview);
			textView.setText(R.string.hj_ui_liveplay_record_start_tip);
			tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hj_ui_record_toright_icon, 0);
			textView.setBackgroundResource(R.drawable.hj_ui_popup_tips_bg);
			textView.setTextColor(0xFF000000);
			// Not focusable. Together with the empty background drawable and outside-touchable, a
			// tap outside can dismiss it.
			tipPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			tipPopup.setBackgroundDrawable(new BitmapDrawable());
			tipPopup.setOutsideTouchable(true);
			tipPopup.update();
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shown at most twice across launches. A stored count of 0 or 1 shows it and increments, while
	 * 2 returns. A delayed runnable is posted 3 s later.
	 */
	private void showStartTipPopup() {
		int maxShowCount = 2;
		int tipShown = PreferenceManager.getInt("live_record_video_start_show", 0);
		if (tipShown > maxShowCount - 1) {
			return;
		}
		if (tipPopup == null) {
			initTipPopup();
		}
		PreferenceManager.setInt("live_record_video_start_show", tipShown + 1);
		tipPopup.showAtLocation(startButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, startButton.getHeight());
		handler.postDelayed(new ViewRefreshRunnable(this), 3000);
	}

	/**
	 * Nulls the popup after dismissing, so the next show builds a new one.
	 */
	public void dismissTipPopup() {
        if (getContext() == null
                || ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (tipPopup != null
                && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

	public void setRecordListener(RecordListener listener) {
		recordListener = listener;
		if (recordListener != null) {
			setCleanBtnBackground(recordListener.isCleanScreenSelected());
        }
	}

	/**
	 * Builds a title from gift names in common-video mode, otherwise an empty string. The
	 * LinkedHashSet drops repeats and keeps first-seen order, so Rose, Car, Rose gives
	 * "#Rose##Car#".
	 */
	private String buildGiftTags(RecordData recordData) {
        StringBuilder tags = new StringBuilder();

        if (recordData.isModeTypeCommonVideo()) {
            ArrayList<LocalVideoInfo> infoList = recordData.getLocalVideoInfoList();
            if (infoList != null && !infoList.isEmpty()) {
                Set<String> tagSet = new LinkedHashSet<>();

                for (LocalVideoInfo info : infoList) {
                    if (info != null && !TextUtils.isEmpty(info.giftName)) {
                        tagSet.add("#" + info.giftName + "#");
                    }
                }

                for (String tag : tagSet) {
                    tags.append(tag);
                }
            }
        }
        return tags.toString();
    }

	/**
	 * Hides the recording controls and shows the upload bar, disabled so that taps cannot retry
	 * while an upload runs.
	 */
	private void showUploadingState() {
		if (recordProgress != null) {
			recordProgress.setVisibility(INVISIBLE);
        }
		if (recordLayout != null) {
			recordLayout.setVisibility(INVISIBLE);
        }
		if (startButton != null) {
			startButton.setVisibility(INVISIBLE);
        }
		if (stopButton != null) {
			stopButton.setVisibility(INVISIBLE);
        }
        if (cleanScreenButton != null) {
            cleanScreenButton.setVisibility(INVISIBLE);
        }
        if (restartButton != null) {
            restartButton.setVisibility(INVISIBLE);
        }
		if (uploadLayout != null) {
			uploadLayout.setEnabled(false);
			uploadLayout.setVisibility(VISIBLE);
		}
		if (uploadProgress != null) {
			uploadProgress.setVisibility(VISIBLE);
		}
	}

	private void setUploadProgress(int progress) {
        if (uploadProgress != null) {
            uploadProgress.setProgress(progress);
        }
    }

	/**
	 * Enables the bar so a tap reaches onClick's retry branch, and shows the retry text in the
	 * failure color.
	 */
	private void showUploadFailed() {
		uploadFailed = true;
		if (uploadLayout != null) {
            uploadLayout.setEnabled(true);
			uploadLayout.setVisibility(VISIBLE);
		}
		if (uploadProgress != null) {
            uploadProgress.setVisibility(INVISIBLE);
			uploadProgress.setProgress(0);
		}
		if (uploadStateText != null) {
            uploadStateText.setTextColor(uploadFailedColor);
            uploadStateText.setText(R.string.hj_ui_liveplay_record_build_failed_retry);
        }
	}

	/**
	 * Called after a finished upload. It hides the view and restores idle controls for the next
	 * session.
	 */
	private void resetAfterUpload() {
        if (recordListener != null) {
            recordListener.onRecordCancelled();
        }
		setVisibility(GONE);
		visible = false;
		showStartTip();
		restoreIdleLayout();
	}
}
