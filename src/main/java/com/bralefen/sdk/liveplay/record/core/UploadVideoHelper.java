/*
 * Uploads a recorded video and its cover through separate UploadS3Manager instances, then posts
 * both resulting URLs to video.add to publish. Status text, progress and the outcome go to an
 * UploadListener. upload checks that both files exist, then reads screen-video metadata on a
 * JobWorker thread and calls startUpload. startUpload starts only the steps whose results are
 * still missing, so calling it again retries failed steps. The listener classes report back
 * through onUploadResult, publishProgress and onStepResult. A custom cover goes through
 * onStepResult and then video.setCover using the stored videoId.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.JobWorker;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.uploadS3.UploadS3Manager;

import java.io.File;
import java.util.Locale;

public class UploadVideoHelper {

    /**
     * Step types passed by the listener classes to onUploadResult, publishProgress and
     * onStepResult.
     */
    public static final int UPLOAD_VIDEO = 0;//视频
    public static final int UPLOAD_COVER = 1;//封面
    public static final int UPLOAD_PUBLISH = 2;//发布

    public static final int STATE_NONE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_FINISHED = 2;

    private static final String TAG = "UploadVideoHelper";
    /**
     * These share the values 1 and 2 with STATE_UPLOADING and STATE_FINISHED, so comparisons on
     * videoStatus and coverStatus treat the two sets as equal.
     */
    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;
    /**
     * Package-private because SetCoverListener reads it. It is set only by a successful publish.
     */
    String videoId;
    private UploadListener listener;
    private UploadS3Manager videoUploader;
    private UploadS3Manager coverUploader;
    private RecordData recordData;
    private boolean coverPicked = false;
    /**
     * Counts successful video and cover uploads reported through onUploadResult. Publishing starts
     * when it reaches exactly 2.
     */
    private int completedCount = 0;
    private String title = null;

    /**
     * Stays -1 until a step starts. It is then set to STATE_NONE, STATE_FAILED or STATE_SUCCESS.
     */
    private int status = -1;
    /**
     * When true, release hands the recorded files to RecordHelper.clear.
     */
    private boolean uploadOnRelease = true;

    private File videoFile;
    private File coverFile;

    private String uploadedVideoUrl;
    private String coverUrl;
    private int videoStatus = STATE_NONE;
    private int coverStatus = STATE_NONE;

    public UploadVideoHelper(UploadListener listener) {
        this.listener = listener;
    }

    public void setUploadOnRelease(boolean uploadOnRelease) {
        this.uploadOnRelease = uploadOnRelease;
    }

    /**
     * A missing listener, missing data or a file that fails prepare returns silently without any
     * callback. The metadata read and the uploads run on a JobWorker thread, not the caller's.
     */
    public void upload(RecordData data) {
        if (listener == null || data == null) {
            return;
        }
        if (!prepare(data)) {
            return;
        }
        //读取video文件的元数据
        JobWorker.submit(new Runnable() {
            @Override
            public void run() {
                readVideoMetadata();
                //开始上传
                startUpload();
            }
        });
    }

    private boolean prepare(RecordData data) {
        recordData = data;
        String videoFile = data.getVideo();
        String coverFile = data.getCover();
        // Both paths must be non-empty and both files must exist. A recording without a cover file
        // is never uploaded.
        if (!TextUtils.isEmpty(videoFile) && !TextUtils.isEmpty(coverFile)) {
            this.videoFile = new File(videoFile);
            this.coverFile = new File(coverFile);
            return this.videoFile.exists() && this.coverFile.exists();
        }
        return false;
    }

    public UploadVideoHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getStatus() {
        return status;
    }

    final void startVideoUpload() {
        videoStatus = STATE_NONE;
        status = STATE_NONE;
        videoUploader = new UploadS3Manager();
        // Each attempt creates a new uploader, so a retry never reuses a cancelled or finished
        // one.
        videoUploader.uploadVideo(videoFile, recordData.getDuration(), new VideoUploadListener(this));
    }

    final void uploadScreenshotCover() {
        status = STATE_NONE;
        uploadCover(false);
    }

    /**
     * isCustom decides whether the result goes through onStepResult (custom) or onUploadResult
     * (screenshot).
     */
    private void uploadCover(boolean isCustom) {
        coverStatus = STATE_NONE;
        coverUploader = new UploadS3Manager();
        coverUploader.uploadImages(new File[]{coverFile}, new CoverUploadListener(this, isCustom));
    }

    /**
     * An empty path or a missing file is ignored. Otherwise the upload starts at once, and
     * coverUrl is cleared so that a later startUpload does not treat the old cover as uploaded.
     */
    public void setCustomCover(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            coverFile = file;
            uploadCover(true);
            coverPicked = true;
            coverUrl = null;
        }
    }

    private void publishVideo() {
        // Both URLs must exist. A call with one missing reports build failure instead of sending a
        // partial request.
        if ((uploadedVideoUrl == null) || (coverUrl == null)) {
            notifyBuildFailed();
            return;
        }
        status = STATE_NONE;
        String title = this.title;
        PublishListener publishListener = new PublishListener(this);
        String url = "https://api.open.sampletv.example/api/?sdk_module=live&sdk_method=video.add";
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1,
                url, publishListener);
        request.addPostParameter("content", title);
        request.addPostParameter("mp4", uploadedVideoUrl);
        request.addPostParameter("duration", String.valueOf(recordData.getDuration()));
        request.addPostParameter("cover", coverUrl);
        request.addPostParameter("width", String.valueOf(recordData.getWidth()));
        request.addPostParameter("height", String.valueOf(recordData.getHeight()));
        request.addPostParameter("mode", "" + recordData.getMode());
        request.addPostParameter("originid", recordData.getRoomId());
        // Sent as "longitude,latitude", in that order.
        request.addPostParameter("point", Location.getLongtitude() + "," + Location.getLatitude());
        request.addPostParameter("location", Location.getLocationLoc());
        request.addPostParameter("province", Location.getLocationProvince());
        request.addPostParameter("city", Location.getLocationCity());
        request.addPostParameter("district", Location.getLocationDistrict());
        request.addPostParameter("position", recordData.isPositionOn() ? "Y" : "N");
        request.addPostParameter("recordtime", String.valueOf(recordData.getRecordStreamTime()));
        request.addPostParameter("recordflag", "1");
        // Music fields are added only when non-empty, so the request carries no empty music
        // parameters.
        if (!TextUtils.isEmpty(recordData.getSongId())) {
            request.addPostParameter("musicid", recordData.getSongId());
        }
        if (!TextUtils.isEmpty(recordData.getSongName())) {
            request.addPostParameter("music_title", recordData.getSongName());
        }
        HttpClient.addRequest(request);
    }

    /**
     * When both mode checks match, the screen-video text wins because it is assigned second. When
     * neither matches, an empty message is sent.
     */
    final void showBuildingMessage() {
        String message = "";
        if (recordData.isModeTypeCommonVideo()) {
            message = AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_build_ing_common_video);
        }
        if (recordData.isModeTypeScreenVideo()) {
            message = AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_build_ing_screen_video);
        }
        notifyStatus(message);
    }

    private void notifyStatus(String status) {
        listener.onStatus(status);
    }

    /**
     * Each step runs only if its result is missing, so a retry after partial success skips
     * finished uploads. Example: the video URL is set but the cover URL is null. Only the cover is
     * uploaded, uploaded becomes false, and publishing waits for the cover callback.
     */
    public void startUpload() {
        boolean uploaded;
        if (uploadedVideoUrl == null) {
            showBuildingMessage();
            startVideoUpload();
            uploaded = false;
        } else {
            uploaded = true;
        }
        if (coverUrl == null) {
            if (coverPicked) {
                notifyStatus(AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_end_cover_ing));
                uploadCover(true);
            } else {
                showBuildingMessage();
                uploadScreenshotCover();
            }
            uploaded = false;
        }

        // Both URLs are already present. With a videoId the video was published, so only the cover
        // is updated; without one the video is published now.
        if (uploaded) {
            if (videoId != null) {
                notifyStatus(AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_end_cover_ing));
                setCover();
            } else {
                showBuildingMessage();
                publishVideo();
            }
        }
    }

    /**
     * Publish success ends the flow. Video and cover successes each raise completedCount, and the
     * second one triggers publishVideo. Example: video first (count 1), then cover (count 2), then
     * publish.
     */
    private void onStepDone(int type) {
        if (type == UPLOAD_PUBLISH) {
            status = STATE_SUCCESS;
            listener.onComplete();
        }

        if (type == UPLOAD_COVER || type == UPLOAD_VIDEO) {
            completedCount++;
            if (completedCount == 2) {
                publishVideo();
            }
        }
    }

    //UploadListener中调用
    void onUploadResult(boolean success, int type, String value) {
        log("postUploadResult on thread : %s", Thread.currentThread());
        if (success) {
            if (type == UPLOAD_VIDEO) {
                uploadedVideoUrl = value;
                log("视频上传成功 result =%s ", value);
                videoStatus = STATE_FINISHED;
                if (coverStatus == STATE_FAILED) {
                    notifyBuildFailed();
                }
            }

            if (type == UPLOAD_COVER) {
                coverUrl = value;
                log("封面上传成功 result =%s ", value);
                coverStatus = STATE_FINISHED;
                if (videoStatus == STATE_FAILED) {
                    notifyBuildFailed();
                }
            }

            if (type == UPLOAD_PUBLISH) {
                videoId = value;
                log("发布到SampleTV成功 result =%s ", value);
            }

            onStepDone(type);
        } else {
            if (type == UPLOAD_VIDEO) {
                log("视频上传失败");
                videoStatus = STATE_FAILED;
                notifyBuildFailed();
            }
            if (type == UPLOAD_COVER) {
                log("封面上传失败");
                coverStatus = STATE_FAILED;
                // Notifies only once the video has reached a terminal state; otherwise the pending
                // video callback handles the message.
                if (videoStatus == STATE_FAILED || videoStatus == STATE_FINISHED) {
                    notifyBuildFailed();
                }
            }
            if (type == UPLOAD_PUBLISH) {
                log("发布到SampleTV失败");
                notifyBuildFailed();
            }
        }
    }

    //上传进度回调
    void publishProgress(int type, float progress) {
        LogUtils.d("publishUploadProgress on thread : %s , progress = %f", Thread.currentThread().getName() + "-----" + progress);
        if (progress < 0F) {
            progress = 0F;
        }
        if (progress > 1.0F) {
            progress = 1.0F;
        }
        if (type == UPLOAD_VIDEO && progress >= 0.9F) {
            if (coverUrl == null || videoId == null) {
                progress = 0.9F;
            }
        }
        if (type == UPLOAD_PUBLISH) {
            progress = 1.0F;
        }
        if (type == UPLOAD_PUBLISH || type == UPLOAD_VIDEO) {
            listener.onProgress(progress);
        }
    }

    /**
     * Both modes use the same string, and any other mode sends an empty message. The status is set
     * after the listener is called.
     */
    private void notifyBuildFailed() {
        String message = "";
        if (recordData.isModeTypeScreenVideo()) {
            message = AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_build_failed);
        }
        if (recordData.isModeTypeCommonVideo()) {
            message = AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_build_failed);
        }
        notifyFailure(message);
        status = STATE_FAILED;
    }

    private void notifyFailure(String message) {
        listener.onFailure(message);
    }

    //自定义封面处理回调
    void onStepResult(int type, String value) {
        if (type == UPLOAD_COVER) {
            if (value == null) {
                notifyFailure(AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_end_cover_failed));
                return;
            }
            coverUrl = value;
            setCover();
        }
        if (type == UPLOAD_PUBLISH) {
            if (value == null) {
                notifyFailure(AppConfig.getAppContext().getString(R.string.hj_ui_liveplay_record_end_cover_failed));
                return;
            }

            status = STATE_SUCCESS;
            listener.onComplete();
        }
    }

    /*设置自定义封面*/
    private void setCover() {
        // Without a cover URL nothing is sent and no callback follows.
        if (coverUrl == null) return;
        SetCoverListener setCoverListener = new SetCoverListener(this);
        String url = "https://api.open.sampletv.example/api/?sdk_module=live&sdk_method=video.setCover";
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1,
                url, setCoverListener);
        request.addPostParameter("videoid", videoId);
        request.addPostParameter("image", coverUrl);
        HttpClient.addRequest(request);
    }

    /**
     * Cancels any running uploads and drops the uploaders. Local files are handed off only when
     * recordData was set by prepare and uploadOnRelease is true.
     */
    public void release() {
        if (coverUploader != null) {
            coverUploader.cancel();
            coverUploader = null;
        }
        if (videoUploader != null) {
            videoUploader.cancel();
            videoUploader = null;
        }
        if (recordData == null) {
            return;
        }
        if (uploadOnRelease) {
            // The paths are copied into finals so the background task does not read recordData
            // after it changes.
            final String videoFile = recordData.getVideo();
            final String coverFile = recordData.getCover();
            JobWorker.submit(new Runnable() {
                @Override
                public void run() {
                    RecordHelper.clear(videoFile, coverFile, false);
                }
            });
        }
    }

    /**
     * Reads duration, width and height from the file for screen videos only; other modes keep the
     * values recordData already holds.
     */
    final void readVideoMetadata() {
        if (recordData.isModeTypeScreenVideo()) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(recordData.getVideo());
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration is read in milliseconds and integer division turns it into seconds,
                // so 65432 becomes 65. A missing key makes Integer.valueOf throw, which stops the
                // remaining reads but keeps the values already set.
                recordData.setDuration(Integer.valueOf(duration) / 1000);
                String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                recordData.setWidth(Integer.valueOf(width));
                String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                recordData.setHeight(Integer.valueOf(height));
            } catch (Exception e) {
            } finally {
                try {
                    // The retriever is released even after a failed read, and an exception from
                    // release is swallowed.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * upload task listener used outside
     */
    public static abstract class UploadListener {

        /**
         * onStatus and onProgress have empty defaults; subclasses must implement only onComplete
         * and onFailure.
         */
        public void onStatus(String status) {
        }

        public void onProgress(float progress) {
        }

        public abstract void onComplete();

        public abstract void onFailure(String message);

    }

    public static void log(String format, Object... args) {
        // Formats with the default locale before logging under this class's tag.
        LogUtils.d(TAG, String.format(Locale.getDefault(), format, args));
    }

    public String getUploadedVideoUrl() {
        return uploadedVideoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
    public String getVideoId() {
        return videoId;
    }
}
