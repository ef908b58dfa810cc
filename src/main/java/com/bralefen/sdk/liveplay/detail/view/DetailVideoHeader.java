/*
 * Detail-page header that shows one feed's video, cover, watch and praise counts, title with topic
 * links, and original author, and plays the video from a local cache. setData sizes the video area
 * from the feed's dimensions and hands the mp4 URL to loadVideo, which either opens a cached file
 * named from the URL's MD5 or queues a single download through HttpClient. The download request
 * and listener in this package write to videoPath plus ".tmp", rename the result onto videoPath
 * and call playLocalVideo. Click, animation and download helpers in this package read and write
 * this header's package-private fields directly, and the stored focusInfo is reapplied whenever
 * the view is attached to a window.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.base.utils.Md5Utils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;
import com.bralefen.views.HorizonalProgressView;
import com.bralefen.views.LinkArrowKeyMovementMethod;
import com.bralefen.views.TextViewWithFont;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class DetailVideoHeader extends DetailHeaderView {

    private LayoutInflater inflater;
    private FrameLayout videoLayout;
    private ImageView coverImage;
    BralefenPlayView player;
    HorizonalProgressView progressView;
    private TextView watchesText;
    private TextView praiseText;
    private TextView titleText;
    private TextViewWithFont authorText;
    private View loadingView;
    private ImageView deleteButton;
    private RelativeLayout recordContainer;
    ImageView praiseAnimView;
    /**
     * Obtained once from praiseAnimView in initViews and reused both for every praise run and for
     * the instant scale reset in VideoPraiseAnimatorListener.
     */
    ViewPropertyAnimator praiseAnimator;
    Context context;
    /**
     * Cache path from the most recent loadVideo call; the download request and listener read it
     * when they run, not when they were created.
     */
    String videoPath;
    /**
     * True from the moment a download is queued until the download listener's success or failure
     * handler runs; while true, loadVideo starts no new download.
     */
    boolean downloading = false;
    boolean attached = false;

    /**
     * Last data accepted by setData; the count setters and the double-tap listener dereference it
     * without a null check, so setData must have run first.
     */
    FocusInfo focusInfo;

    /**
     * Time in milliseconds of the last tap that did not count as a double tap; written and
     * compared only by DoubleTapPraiseListener.
     */
    long lastClickTime;

    public DetailVideoHeader(Context context, Handler mainHandler) {
        super(context);
        initViews(context, mainHandler);
    }

    public DetailVideoHeader(Context context, AttributeSet attrs, Handler mainHandler) {
        super(context, attrs);
        initViews(context, mainHandler);
    }

    public DetailVideoHeader(Context context, AttributeSet attrs, int defStyle, Handler mainHandler) {
        super(context, attrs, defStyle);
        initViews(context, mainHandler);
    }

    /**
     * Reapplies the stored data on every attach, which reloads the cover and calls loadVideo
     * again; a cached file is reopened at once, and the downloading flag keeps a queued download
     * from being started twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (focusInfo != null) {
            setData(focusInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Inflates the layout into this view and looks up every child; in the layout editor it stops
     * right after inflating, so all view fields stay null there.
     */
    private void initViews(Context context, Handler mainHandler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hj_ui_detail_header_video_view, this);
        setOrientation(LinearLayout.VERTICAL);

        if (isInEditMode()) {
            return;
        }

        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        loadingView = findViewById(R.id.loading);

        player = (BralefenPlayView) findViewById(R.id.feed_image_cover_view);

        player.setOnClickListener(clickListener);

        coverImage = (ImageView) findViewById(R.id.video_bg);
        progressView = (HorizonalProgressView) findViewById(R.id.video_play_progress_view);
        progressView.setProgress(0);
        watchesText = (TextView) findViewById(R.id.video_watches);
        praiseText = (TextView) findViewById(R.id.video_praise);
        titleText = (TextView) findViewById(R.id.detail_title);
        deleteButton = (ImageView) findViewById(R.id.detail_delete_layout);
        praiseAnimView = (ImageView) findViewById(R.id.praise_anim);
        praiseAnimator = praiseAnimView.animate();
        authorText = (TextViewWithFont) findViewById(R.id.live_author);
        recordContainer = (RelativeLayout) findViewById(R.id.luzhi_container);
        authorText.setOnClickListener(new AuthorClickListener(this));
    }

    /**
     * Info without a feed is ignored entirely and does not replace the stored focusInfo. Counts
     * always come from getRealFeed(), while the title comes from info.feed itself.
     */
    @Override
    public void setData(FocusInfo info) {
        if (info.feed == null) {
            return;
        }
        focusInfo = info;
        // With the original deleted only the delete indicator is shown; no video is loaded and the
        // player is left unopened.
        if (focusInfo.isOriginDeleted()) {
            deleteButton.setVisibility(VISIBLE);
            videoLayout.setVisibility(GONE);
            progressView.setVisibility(GONE);
        } else {
            // Height keeps the feed's aspect ratio at full screen width with integer division:
            // width 1080 and a 720 by 1280 feed give 1080 * 1280 / 720 = 1920. Without both
            // dimensions the 16:9 portrait fallback gives 1080 * 16 / 9 = 1920.
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = DisplayUtils.getWidth();
            if (focusInfo.getRealFeed().width > 0 && focusInfo.getRealFeed().height > 0) {
                params.height = params.width * focusInfo.getRealFeed().height / focusInfo.getRealFeed().width;
            } else {
                params.height = params.width * 16 / 9;
            }
            videoLayout.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(focusInfo.getRealFeed().image, coverImage);
            loadVideo(focusInfo.getRealFeed().width, focusInfo.getRealFeed().height, focusInfo.getRealFeed().mp4);
        }
        watchesText.setText(context.getString(R.string.hj_ui_liveplay_detail_watch_count, focusInfo.getRealFeed().watches));
        praiseText.setText(context.getString(R.string.hj_ui_liveplay_detail_praise_count, focusInfo.getRealFeed().praises));

        // A forward carries the author two origin levels down (feed.origin.feed.origin), a direct
        // post one level down (feed.origin); the record container is shown only when that chain
        // yields an author.
        AuthorBean originalAuthor = null;
        if (focusInfo.isForward() && focusInfo.feed != null
                && focusInfo.feed.origin != null && focusInfo.feed.origin.feed != null
                && focusInfo.feed.origin.feed.origin != null) {
            originalAuthor = focusInfo.feed.origin.feed.origin.author;
        } else if (!focusInfo.isForward() && focusInfo.feed != null && focusInfo.feed.origin != null) {
            originalAuthor = focusInfo.feed.origin.author;
        }
        if (originalAuthor != null) {
            recordContainer.setVisibility(VISIBLE);
            authorText.setText(originalAuthor.getVerifiedName());
        } else {
            recordContainer.setVisibility(GONE);
        }

        showTitle(focusInfo);
    }

    /**
     * Scales the praise icon to 1.3x over 600 ms with a strong overshoot. Duration and listener
     * are set on every call because the reset run in the listener leaves the shared animator at
     * duration 0.
     */
    final void playPraiseAnimation() {
        if (praiseAnimator != null) {
            praiseAnimator.setDuration(600);
            praiseAnimator.scaleX(1.3f);
            praiseAnimator.scaleY(1.3f);
            praiseAnimator.setInterpolator(new OvershootInterpolator(6));
            praiseAnimator.setListener(new VideoPraiseAnimatorListener(this));
            praiseAnimator.start();
        }
    }

    /**
     * Field initializers run right after super(...) returns, so this listener exists before
     * initViews attaches it to the player.
     */
    private View.OnClickListener clickListener = new DoubleTapPraiseListener(this);

    /**
     * Marks the real feed as favorited and bumps its praise count in place, then redraws; each
     * call adds one more praise.
     */
    @Override
    public void onFavorited() {
        focusInfo.getRealFeed().favorited = true;
        focusInfo.getRealFeed().praises++;
        refreshCounts();
    }

    /**
     * Increments the real feed's repost count in place before redrawing the watch and praise
     * labels.
     */
    @Override
    public void onForwarded() {
        focusInfo.getRealFeed().reposts++;
        refreshCounts();
    }

    /**
     * Stores the reply count on focusInfo.feed itself, not on getRealFeed(), then redraws the
     * counts.
     */
    public void setReplyCount(int count) {
        focusInfo.feed.replies = count;
        refreshCounts();
    }

    @Override
    public void setFollowed(boolean followed) {
        focusInfo.author.followed = followed;
        refreshCounts();
    }

    /**
     * These playback controls do nothing when the player view was never looked up, as in the
     * layout editor.
     */
    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaybackPaused() {
        if (player != null) {
            return player.isPause();
        }
        return false;
    }

    public void startPlayback() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadVideo(final int width, final int height, String url) {
        // Applies the same full-width aspect sizing to the player itself that setData applies to
        // its container.
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.width = DisplayUtils.getWidth();
        if (width > 0 && height > 0) {
            params.height = params.width * height / width;
        } else {
            params.height = params.width * 16 / 9;
        }
        player.setLayoutParams(params);
        // Videos are cached under the MD5 of their URL; play the cached copy or download it once
        String file = Md5Utils.md5(url) + ".mp4";
        videoPath = HJDirUtils.getVideoDir() + file;
        File localFile = new File(videoPath);
        if (localFile.exists()) {
            playLocalVideo(videoPath);
            return;
        }
        // Only one download runs per header: further calls while one is queued return here, and
        // only the download listener clears the flag.
        if (downloading) {
            return;
        }

        // The request writes to videoPath plus ".tmp" and the listener renames that file onto
        // videoPath when it finishes, so the existence check above never sees a partial file.
        VideoDownloadListener listener = new VideoDownloadListener(this, url);
        VideoDownloadRequest request = new VideoDownloadRequest(this, url, listener);
        downloading = true;
        HttpClient.addRequest(request);
    }

    /**
     * Hides the cover and spinner, opens the path in the player and installs a play-state listener
     * built with this header and that same path. Besides cached files, the download failure
     * handler passes the remote URL here.
     */
    void playLocalVideo(final String path) {
        coverImage.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        player.open(path);
        player.setOnPlayStateListener(new VideoPlayStateListener(this, path));
    }

    /**
     * Redraws only the watch and praise labels, from getRealFeed(); it is a no-op until data with
     * a feed has been stored.
     */
    private void refreshCounts() {
        if (focusInfo != null && focusInfo.feed != null) {
            watchesText.setText(context.getString(R.string.hj_ui_liveplay_detail_watch_count, focusInfo.getRealFeed().watches));
            praiseText.setText(context.getString(R.string.hj_ui_liveplay_detail_praise_count, focusInfo.getRealFeed().praises));
        }
    }

    /**
     * An empty or null title hides the label; otherwise plain text is set first and then replaced
     * by a version with clickable topic spans.
     */
    private void showTitle(FocusInfo focusInfo) {
        if (focusInfo == null || focusInfo.feed == null) {
            return;
        }
        String title = focusInfo.feed.title;
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
            return;
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
        }
        refreshTitle();
    }

    /**
     * Clickable range over the title that reports the text between its first and last characters
     * as a topic; the context argument is not kept.
     */
    private class TopicSpan extends ClickableSpan {
        int start = 0;
        int end = 0;
        String text;

        public TopicSpan(String text, int start, int end, Context context) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View widget) {
            // Drops the first and last character of the range: for title "#abc# x" with start 0
            // and end 5 this gives "abc".
            String topic = text.substring(start + 1, end - 1);
            onTopicClick(topic);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff196fae);
            ds.setUnderlineText(false);
        }
    }

    private void refreshTitle() {
        buildTitleSpans();
    }


    /**
     * Reads the title straight from focusInfo.feed, so it relies on showTitle's null and empty
     * checks having passed. Each index pair from Utils.gettagsIndex becomes one span whose bounds
     * are also used for the substring in onClick.
     */
    private void buildTitleSpans() {
        String title = focusInfo.feed.title;
        SpannableString sp = new SpannableString(title);
        List<int[]> list = Utils.gettagsIndex(title);
        for (int i = 0; i < list.size(); i++) {
            int[] marks = list.get(i);
            TopicSpan span = new TopicSpan(title, marks[0], marks[1], getContext());
            sp.setSpan(span, marks[0], marks[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleText.setText(sp);
        // A movement method is needed for touches on the text to reach the spans' onClick.
        titleText.setMovementMethod(LinkArrowKeyMovementMethod.getInstance());
    }

    /**
     * Builds one styled single-line label per topic showing "#topic#", each wired to
     * VideoTopicClickListener; a null list returns immediately.
     */
    private void addTopicTags(List<String> topics) {
        if (topics == null) {
            return;
        }
        for (String topic : topics) {
            TextViewWithFont textView = new TextViewWithFont(getContext(), null, R.style.hj_ui_feed_subject_style);
            textView.setText("#" + topic + "#");
            textView.setTextColor(0xff196fae);
            textView.setMaxLines(1);
            textView.setOnClickListener(new VideoTopicClickListener(this, topic));
        }
    }

    final void onTopicClick(String topic) {
    }
}
