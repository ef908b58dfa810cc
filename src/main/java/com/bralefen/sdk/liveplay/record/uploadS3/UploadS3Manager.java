/*
 * Uploads image and video files to object storage through a chain of network callbacks. For
 * images, uploadImages names each file and requestToken fetches tokens; TokenCallback then calls
 * uploadFile, and UploadObjectCallback calls requestCdnUrl. For video, VideoTokenCallback calls
 * requestObjectUpload on the current host; uploadBlocks starts a thread for block uploads through
 * uploadBlock, and putObject commits. The host list, hostIndex and the cancelled flag are shared
 * by every upload on one manager, and UploadTask counts finished blocks for progress.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ProgressRequestBody;
import com.bralefen.sdk.hjbase.network.Request.StringRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.BlockHead;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.ObjectRequestResult;
import com.bralefen.sdk.liveplay.record.uploadS3.util.Sha1Util;
import com.bralefen.sdk.liveplay.record.uploadS3.util.FileHasher;
import com.qihoo.livecloud.tools.Stats;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;

public class UploadS3Manager {
    /**
     * Built-in hosts, appended after any saved hosts, so a saved host sits at index 0 when one
     * exists.
     */
    private static final String[] DEFAULT_HOSTS = {
            "up-main.oss.example",
            "up-backup.oss.example"
    };
    public static final String VIDEO_BUCKET = "hj-video";
    public static final String IMAGE_BUCKET = "hj-img";
    private static final String TAG = "UploadS3Manager";
    public static final int STEP_TOKEN = 1;
    public static final int STEP_UPLOAD = 2;
    public static final int STEP_CDN_URL = 3;
    /**
     * Sent as the parallel parameter with video token requests.
     */
    private int parallelCount = 3;

    /**
     * Set by cancel and checked only at the start of uploadBlock, so requests already sent keep
     * running.
     */
    private boolean cancelled = false;
    private Random random = new Random();

    /**
     * Ordered, duplicate-free list of upload hosts; hostIndex selects the one currentHost returns.
     */
    ArrayList<String> hosts = new ArrayList();
    int hostIndex = 0;

    CountDownLatch latch;

    /**
     * Reads a JSON array of hosts from preferences, dropping empty and repeated entries. If the
     * stored text is not a valid JSON array, the exception is only printed and the list holds just
     * the built-in hosts.
     */
    public UploadS3Manager() {
        String hostJson = PreferenceManager.getString("upload_s3_hosts");
        try {
            JSONArray jsonArray = new JSONArray(hostJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String host = jsonArray.optString(i);
                if (!TextUtils.isEmpty(host) && !hosts.contains(host)) {
                    hosts.add(host);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (String s : DEFAULT_HOSTS) {
            if (!hosts.contains(s)) {
                hosts.add(s);
            }
        }
    }

    /**
     * Asks the API for one token per file. The map keys are joined with commas into filename, so
     * keys a and b give a,b. There is no trailing comma because a comma is added only while i is
     * below size.
     */
    private void requestToken(String bucket, HashMap<String, File> filesMap, JsonRequestListener callback) {
        JsonRequest request = new JsonRequest("https://api.live.example/api/?sdk_module=live&sdk_method=s3upload.getToken", callback);
        request.addGetParameter("bucket", bucket);
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        Iterator iterator = filesMap.entrySet().iterator();
        int size = filesMap.size();
        File file = null;
        while (iterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            buffer.append((String) entry.getKey());
            file = (File) entry.getValue();
            if (++i < size) {
                buffer.append(",");
            }
        }
        // For video, only the size of the last file iterated is sent. uploadVideo passes a
        // one-file map, so that is the video itself.
        if (TextUtils.equals(bucket, VIDEO_BUCKET) && file != null) {
            request.addGetParameter("parallel", String.valueOf(parallelCount));
            request.addGetParameter("fsize", String.valueOf(file.length()));
        }
        request.addGetParameter("filename", buffer.toString());
        // The deadline is in epoch seconds, one hour ahead: at 1000000 ms now it is 1000 + 3600 =
        // 4600.
        request.addGetParameter("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        request.addGetParameter("insertOnly", "0");
        HttpClient.addRequest(request);
    }

    // Appends the common request parameters to the url.
    private static String withExtraParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        String s = url;
        String extra = HttpUtils.getExtra(url);
        if (extra.indexOf("?") == 0) {
            extra = extra.substring(1);
        }
        s += extra;
        return s;
    }

    /**
     * A null array returns without calling the listener. The task total is the array length, which
     * controls byte progress in uploadFile.
     */
    public void uploadImages(File[] files, UploadListener listener) {
        if (files == null) {
            return;
        }

        int length = files.length;
        UploadTask task = new UploadTask(length);
        HashMap<String, File> fileMap = buildFileMap(files);
        task.setFileMap(fileMap);
        requestToken(IMAGE_BUCKET, fileMap, new TokenCallback(this, fileMap, listener, task));
    }

    private HashMap<String, File> buildFileMap(File[] files) {
        HashMap<String, File> map = new HashMap();
        for (File file : files) {
            // The key is user id, current millis, a random non-negative int and the file name
            // joined together. The random part keeps two files with the same name, added in the
            // same millisecond, from replacing each other in the map.
            map.put(LoginHelper.getUserId() + System.currentTimeMillis() + random.nextInt(Integer.MAX_VALUE) + file.getName(), file);
        }
        return map;
    }

    private HashMap<String, File> buildFileMap(File file) {
        HashMap<String, File> map = new HashMap();
        map.put(LoginHelper.getUserId() + System.currentTimeMillis() + random.nextInt(Integer.MAX_VALUE) + file.getName(), file);
        return map;
    }

    /**
     * Posts one whole file with its token to the fixed upload endpoint. The reply goes to
     * UploadObjectCallback, which continues to requestCdnUrl.
     */
    void uploadFile(File file, String token, UploadListener uploadListener, UploadTask uploadTask) {
        UploadObjectCallback callback = new UploadObjectCallback(this, uploadTask, uploadListener);
        StringRequest stringRequest = new StringRequest(1, "https://up-backup.oss.example/Object.upload", callback);
        stringRequest.addFiles(file.getAbsolutePath());
        stringRequest.addPostParameter("Authorization", token);
        stringRequest.setProgressRequestBody(new ProgressRequestBody.ProgressRequestListener() {

            @Override
            public void onRequestProgress(long uploaded, long total, boolean done) {
                // Byte progress is forwarded only for a one-file task; with more files, no byte
                // progress is reported.
                if (uploadListener != null && uploadTask.getTotal() == 1) {
                    uploadListener.onProgress(uploaded, total);
                }
            }
        });
        HttpClient.addRequest(stringRequest);
    }

    public void uploadVideo(File videoF, final int type, final UploadListener listener) {
        // A null, missing or empty file returns with no callback. hostIndex is reset so each video
        // starts on the first host.
        if (videoF == null || !videoF.exists() || videoF.length() <= 0) return;
        hostIndex = 0;
        HashMap<String, File> filesMap = buildFileMap(videoF);
        VideoTokenCallback callback = new VideoTokenCallback(this, filesMap, type, listener);
        requestToken(VIDEO_BUCKET, filesMap, callback);
    }

    /**
     * Sends a stats beacon with the file size, block counts, stream type and a result code.
     * requestObjectUpload sends result 1 with zero counts before its request.
     */
    void reportStats(String rid, long fileSize, int size, int currentSize, int type, int result) {
        String host = currentHost();
        String s = "http://qos.stats.example/vc.gif?";
        String pid = "cid=YOUR_CID&bid=YOUR_BID&uid=" + LoginHelper.getUserId() + "&pid=android&ver=" + AppEnv.getVersionName() + "&dip=" + host + "&rid=" + rid;
        String mark = "&ub=" + fileSize + "&bc=" + size + "&rc=" + currentSize + "&bt=" + type + "&ty=upload";
        String state = "&st=" + result;
        Stats.notifyShortvideoUpload(s + pid + mark + state);
    }

    private String currentHost() {
        // An index past the end of the list gives an empty string, which makes requestObjectUpload
        // stop without any callback.
        if (hostIndex >= hosts.size()) {
            return "";
        }
        return hosts.get(hostIndex);
    }

    void requestObjectUpload(String rid, File file, String token, int type, UploadListener uploadListener) {
        String host = currentHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // The whole-file hash is computed on the calling thread and handed to FileUploadListener
        // with the token.
        String sha1 = FileHasher.computeHash(file);
        long fileSize = file.length();
        reportStats(rid, fileSize, 0, 0, type, 1);
        FileUploadListener requestListener = new FileUploadListener(this, uploadListener, rid, file, type, token, sha1);
        StringRequest stringRequest = new StringRequest(1, "http://" + host + "/Object.request/", requestListener);
        stringRequest.addHeader("Authorization", token);
        HttpClient.addRequest(stringRequest);
    }

    void uploadBlocks(String rid, File file, String token, ObjectRequestResult requestResult, UploadListener listener) {
        if (requestResult != null) {
            // A null request result is ignored with no callback. Otherwise the block uploads run
            // on a new thread.
            BlockUploadThread uploadThread = new BlockUploadThread(this, requestResult, file, token, listener, rid);
            uploadThread.start();
        }

    }

    // Uploads block i, trying up to three times; returns the server's block head or null.
    BlockHead uploadBlock(File file, String token, int i, ObjectRequestResult requestResult, UploadTask task, UploadListener listener) {
        // A cancelled manager returns null before opening the file.
        if (cancelled) return null;
        ResponseBody responseBody = null;
        BlockHead head = null;
        // Makes up to three attempts. An HTTP error status or an IOException moves to the next
        // attempt, while an invalid range stops at once.
        for (int retry = 0; retry < 3; retry++) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                long blockId = requestResult.block_heads.get(i).begin;
                long blockEnd = requestResult.block_heads.get(i).end;
                String block_upload_url = requestResult.block_heads.get(i).nextBlockUrl;
                block_upload_url = withExtraParams(block_upload_url);
                long fileLength = randomAccessFile.length();
                // The range is inclusive, must sit inside the file, and its length must fit an int
                // array. For example, begin 0 and end 4194303 give a 4194304-byte buffer.
                if (blockId < 0 || blockEnd < blockId || blockEnd >= fileLength
                        || blockEnd - blockId >= Integer.MAX_VALUE) {
                    randomAccessFile.close();
                    break;
                }
                randomAccessFile.seek(blockId);
                byte[] bytes = new byte[(int) (blockEnd - blockId + 1)];
                randomAccessFile.read(bytes);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                // The block's SHA-1 is sent as bhash alongside the bytes in a multipart body.
                String bhash = Sha1Util.sha1(bytes);
                RequestBody body = new MultipartBody.Builder().addFormDataPart("bhash", bhash).addFormDataPart("file", "block", requestBody).setType(MediaType.parse("multipart/form-data")).build();
                // Synchronous call that blocks the calling thread until the reply arrives.
                Response response = HttpClient.addRequestSync(new Request.Builder().url(block_upload_url).post(body).build());

                if (!response.isSuccessful()) {
                    response.close();
                    continue;
                }
                responseBody = response.body();
                String json = responseBody.string();
                head = BlockHead.fromJson(json);
                // The server's head replaces the stored one in place, so later reads of
                // block_heads see the server's range and next URL.
                requestResult.block_heads.get(i).blockId = head.blockId;
                requestResult.block_heads.get(i).begin = head.begin;
                requestResult.block_heads.get(i).end = head.end;
                requestResult.block_heads.get(i).nextBlockUrl = head.nextBlockUrl;
                requestResult.block_heads.get(i).lastBlock = head.lastBlock;
                // Counts rise only after a successful reply, so progress is finished blocks over
                // the task total, for example 2 of 5.
                requestResult.finish_num++;
                if (task != null) {
                    task.onBlockFinished();
                }
                if (listener != null) {
                    listener.onProgress(task.getFinishedCount(), task.getTotal());

                }
                break;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (responseBody != null) {
                    responseBody.close();
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Null when every attempt failed, the range was invalid, or the manager was cancelled.
        return head;
    }

    void putObject(String rid, String putObjHost, UploadTask task, UploadListener listener) {
        // Commits the object with a request to the given URL; CommitListener receives the rid and
        // task for the result.
        CommitListener commitListener = new CommitListener(this, task, rid, listener);
        StringRequest stringRequest = new StringRequest(1, putObjHost, commitListener);
        HttpClient.addRequest(stringRequest);
    }

    /**
     * The flag is never cleared, so every later uploadBlock call on this manager returns null.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Asks the API for a CDN address of the uploaded object; UrlListener receives the bucket,
     * object name and task.
     */
    final void requestCdnUrl(String bucket, String objectName, UploadTask task, UploadListener listener) {
        UrlListener cdnUrlCallback = new UrlListener(this, bucket, task, listener, objectName);
        ModelRequest request = new ModelRequest<>("https://api.live.example/api/?sdk_module=live&sdk_method=s3upload.getCdnUrl", cdnUrlCallback);
        request.addGetParameter("bucket", bucket);
        request.addGetParameter("filename", objectName);
        HttpClient.addRequest(request);
    }

    /**
     * Callbacks for one upload. The step passed to onFailure uses the values 1 to 3, the same as
     * the manager's constants.
     */
    public interface UploadListener {
        public static final int STEP_TOKEN = 1;
        public static final int STEP_UPLOAD = 2;
        public static final int STEP_CDN_URL = 3;

        void onFailure(HttpError error, int step);

        void onProgress(long uploaded, long total);

        void onSuccess(UploadTask task);
    }

    public class UploadTask {
        /**
         * Atomic, so increments from a block upload thread are not lost against reads elsewhere.
         */
        private AtomicInteger finishedCount = new AtomicInteger();
        private HashMap<String, File> fileMap;
        private long startTime = System.currentTimeMillis();
        private int total;
        /**
         * Created on the first addUrl, so getUploadedUrls returns null until then; empty URLs are
         * never added.
         */
        private List<String> uploadedUrls;

        public UploadTask(int size) {
            super();
            total = size;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setFileMap(HashMap<String, File> fileMap1) {
            fileMap = fileMap1;
        }

        public HashMap<String, File> getFileMap() {
            return fileMap;
        }

        public void addUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (uploadedUrls == null) {
                uploadedUrls = new ArrayList();
            }
            uploadedUrls.add(url);
        }

        public void onBlockFinished() {
            finishedCount.addAndGet(1);
        }

        public List<String> getUploadedUrls() {
            return uploadedUrls;
        }

        public int getFinishedCount() {
            return finishedCount.get();
        }

        public int getTotal() {
            return total;
        }

        /**
         * True only when the count equals total exactly; a task sized 0 counts as finished from
         * the start.
         */
        public boolean isAllFinished() {
            return finishedCount.get() == total;
        }
    }
}
