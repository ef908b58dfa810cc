/*
 * Runs one upload on its own Looper thread, choosing a one-shot form POST or a three-step block
 * upload, and reports progress and the outcome to the listener and to Stats. Public step methods
 * called from another thread post a message to WorkerThreadHandler and return, so requests are
 * built on the worker thread. Block upload goes step 1 request, then one step 2 chain per parallel
 * index, then a step 3 commit once every chain has reported done. Retries count per domain; when a
 * domain's limit is reached changeDomain moves to the next candidate name, and running out fails
 * the upload. uploadFinish and uploadFailed both end in exit, which stops the looper and the
 * progress executor.
 */
package com.qihoo.livecloud.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUploadControl;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UploadDataInfo;
import com.qihoo.livecloud.upload.bean.ObjectRequestResult;
import com.qihoo.livecloud.upload.blockupload.LiveCloudBlockUploadStep1;
import com.qihoo.livecloud.upload.blockupload.LiveCloudBlockUploadStep2;
import com.qihoo.livecloud.upload.blockupload.LiveCloudBlockUploadStep3;
import com.qihoo.livecloud.upload.formupload.LiveCloudFormUpload;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An instance serves one upload: the thread is started once by start(), and exit ends its looper.
 */
public class LiveCloudUploadManager extends Thread implements LiveCloudUploadEvent {
    private static final String TAG = "LiveCloudUpload";

    /**
     * Message codes for WorkerThreadHandler; each maps back to the method that posted it.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0x00001010;
    private static final int ACTION_BLOCK_UPLOAD_STEP1 = 0x00001011;
    private static final int ACTION_BLOCK_UPLOAD_STEP2 = 0x00001012;
    private static final int ACTION_BLOCK_UPLOAD_STEP2_OK = 0x00001014;
    private static final int ACTION_BLOCK_UPLOAD_STEP3 = 0x00001015;
    private static final int ACTION_START_FORM_UPLOAD = 0x00001016;
    private static final int ACTION_FORM_UPLOAD_BYTE = 0x00001017;

    /**
     * Set once Stats.userStart has been called, so the cancel and failure paths know a stats
     * session must be stopped.
     */
    private boolean needStatsStop = false;
    /**
     * Every request registered through addHttp, kept so cancel and releaseStep2 can abort them.
     */
    private Vector<LiveCloudHttp> mAllHttp = new Vector<LiveCloudHttp>();
    /**
     * Number of candidate domain names, fixed at construction; mCurrDomainIndex points into that
     * list.
     */
    private int mDomainNum;
    private int mCurrDomainIndex;
    /**
     * Step 1 attempts made on the current domain; changeDomain resets it to 0.
     */
    private AtomicInteger mCurrRetry = new AtomicInteger(0);
    OnUploadListener mListener;
    private WorkerThreadHandler mWorkerHandler;
    UploadProgress mUploadProgress;
    private UploadDot mUploadDot;
    /**
     * Step 2 chains still running; checkBlockUploadTransportOK counts it down to zero before the
     * commit.
     */
    private AtomicInteger mUploadThreadNum = new AtomicInteger(0);
    private String mCommitUrl;
    private LiveCloudUploadConfig mConfig;
    private SDKUploadControl mUploadControl;
    /**
     * 1 for block upload, 2 for form upload; selects the URL path and the block id reported to
     * stats.
     */
    private int mCurrUploadType;
    private File fileTmp;
    private String mToken;
    /**
     * Set by run() once the handler exists; volatile so waitForReady on the caller's thread sees
     * the change.
     */
    private volatile boolean mReady;
    /**
     * Byte step between onProgress callbacks, one fiftieth of the total size.
     */
    private int flushProgressSize;
    private int nextFlushProgressSize = 0;
    /**
     * Single-thread executor delivers onProgress calls in order, away from the worker thread.
     */
    private ExecutorService mThreadPool;

    /**
     * Reads the control values once by handing a fresh SDKUploadControl to
     * Stats.getUploadControlInfo; domain count, timeouts and retry limits all come from it.
     */
    public LiveCloudUploadManager() {
        mThreadPool = Executors.newSingleThreadExecutor();
        mUploadControl = new SDKUploadControl();
        Stats.getUploadControlInfo(mUploadControl);

        mUploadProgress = new UploadProgress();
        mUploadDot = new UploadDot();

        // Zero when no candidate names exist, so the first changeDomain call fails the upload.
        mDomainNum = mUploadControl.getCandidateNames() != null ? mUploadControl.getCandidateNames().length : 0;
        mCurrDomainIndex = 0;//从域名列表第一个开始
    }

    /**
     * Byte arrays always go by form upload, whatever their size; stats and the upload dot start
     * only when a config is given.
     */
    public void upload(byte[] data, String fileName, String uploadToken, LiveCloudUploadConfig mConfig, OnUploadListener mListener) {
        this.mListener = mListener;
        this.mConfig = mConfig;
        this.mToken = uploadToken;
        if (data == null || data.length == 0) {
            uploadFailed(-112, "upload data is NULL!");
            return;
        }
        mUploadProgress.setTotalSize(data.length);
        if (TextUtils.isEmpty(uploadToken)) {
            uploadFailed(-111, "UploadToken is NULL!");
            return;
        }
        // Blocks until the worker looper is ready, so the later post finds mWorkerHandler set.
        start();

        if (this.mConfig != null) {
            mUploadDot.start();
            mUploadDot.setTotalBytes(data.length);
            mUploadDot.setSid(mConfig.getSid());
            Stats.userStart(mConfig.getSid(), mConfig.getUid(), mConfig.getCid(), mConfig.getNet(), mConfig.getRid());
            needStatsStop = true;
        }

        // E.g. 1,000,000 bytes gives a 20,000 byte step, about 50 onProgress calls; under 50 bytes
        // the step is 0 and every progress update fires a callback.
        flushProgressSize = data.length / 50;
        nextFlushProgressSize = flushProgressSize;

        mCurrUploadType = 2;
        // Called from the caller's thread, so this only posts ACTION_FORM_UPLOAD_BYTE to the
        // worker.
        startFormUploadForByteArray(0, data, fileName);
    }

    /**
     * Listener and config are mandatory and throw; other bad input is reported through
     * uploadFailed with a negative code before any thread is started.
     */
    public void uploadFile(File file, String uploadToken, LiveCloudUploadConfig mConfig, OnUploadListener mListener) {

        this.mListener = mListener;
        this.mConfig = mConfig;
        this.mToken = uploadToken;
        if (mListener == null) {
            throw new NullPointerException("OnUploadListener is null!");
        }
        if (mConfig == null) {
            throw new NullPointerException("LiveCloudConfig is null!");
        }
        if (TextUtils.isEmpty(mToken)) {
            uploadFailed(-111, "UploadToken is NULL!");
            return;
        }
        if (file == null) {
            uploadFailed(-104, "Upload file is NULL!");
            return;
        }
        if (!file.exists()) {
            uploadFailed(-105, "File not exists");
            return;
        }
        if (file.isDirectory()) {
            uploadFailed(-108, "File is directory!");
            return;
        }
        if (file.length() == 0) {
            uploadFailed(-113, "File's size is 0 byte!");
            return;
        }
        // Started only after validation passes; the file is kept in fileTmp for the form and step
        // 2 requests.
        start();
        mUploadProgress.setTotalSize(file.length());
        fileTmp = file;

        mUploadDot.start();
        mUploadDot.setTotalBytes(file.length());
        mUploadDot.setSid(mConfig.getSid());
        Stats.userStart(mConfig.getSid(), mConfig.getUid(), mConfig.getCid(), mConfig.getNet(), mConfig.getRid());
        needStatsStop = true;

        flushProgressSize = (int) (file.length() / 50);
        nextFlushProgressSize = flushProgressSize;

        // Threshold is in units of 1000 bytes: with 5000, a 5,000,001 byte file uses block upload
        // and a 5,000,000 byte file uses form upload.
        int flag = mUploadControl.getFileSizeThreshhold();
        if (file.length() > flag * 1000) {
            mCurrUploadType = 1;
            startBlockUpload();
        } else {
            mCurrUploadType = 2;
            startFormUpload(0);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Starts the thread only while not ready, then spins until run() has created the handler.
     */
    @Override
    public synchronized void start() {
        if (!isReady()) {
            super.start();
            waitForReady();
        }
    }

    /**
     * Interruption is printed and the wait goes on; it returns only once mReady is true, checking
     * every 20 ms.
     */
    private final void waitForReady() {
        while (mReady == false) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消所有上传请求
     */
    @Override
    public void cancel() {
        // Aborts every tracked request and clears the list before reporting; the cancel dot uses
        // error code -999 and is sent only when stats were started.
        if (mAllHttp.size() > 0) {
            for (int i = 0; i < mAllHttp.size(); i++) {
                LiveCloudHttp http = mAllHttp.elementAt(i);
                if (http != null) {
                    http.cancelHttpRequest();
                }
            }
            mAllHttp.removeAllElements();
        }

        if (needStatsStop) {
            notifyUploadDataDot(6, -999, caluBlockid(), 0, "defaultUri");
        }
        // Reports -110 to the listener and shuts the worker down through exit.
        uploadFailed(-110, "User canceled upload!");
    }

    /**
     * Works thread run on this
     */
    @Override
    public void run() {
        // The handler must be created after Looper.prepare so it binds to this thread; mReady
        // flips only then, releasing waitForReady, and loop() blocks until exit quits it.
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(this);
        mReady = true;
        Looper.loop();
    }

    public void releaseStep2() {
        // Cancels only requests still running, then drops every tracked request, finished ones
        // included.
        for (int i = 0; i < mAllHttp.size(); i++) {
            LiveCloudHttp http = mAllHttp.elementAt(i);
            if (http != null) {
                if (http.isRunning()) {
                    http.cancelHttpRequest();
                }
            }
        }
        mAllHttp.removeAllElements();
    }

    /**
     * 表单上传
     * http请求放入子线程队列中
     */
    public void startFormUpload(int failedRetryCount) {
        // Off the worker thread the retry count is posted with ACTION_START_FORM_UPLOAD and the
        // call returns; without a handler the call is dropped.
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                Message msg = new Message();
                msg.what = ACTION_START_FORM_UPLOAD;
                msg.obj = new Object[]{failedRetryCount};
                mWorkerHandler.sendMessage(msg);
            }
            return;
        }
        // With maxRetry 3, counts 0 to 2 use the current domain and 3 switches domain and restarts
        // at 0; if no domain is left, changeDomain has already reported the failure.
        if (failedRetryCount >= mUploadControl.getMaxRetry()) {//失败切换服务器
            if (!changeDomain()) {
                return;
            }
            failedRetryCount = 0;
        }

        String uploadUrl = createUrl();

        LiveCloudHttpParam param = new LiveCloudHttpParam();
        // maxTime is taken as seconds and converted to milliseconds.
        param.setTimeout(mUploadControl.getMaxTime() * 1000);
        if (mConfig != null) {
            param.setParameter(mConfig.getConfigHash());
        }

        LiveCloudFormUpload http = new LiveCloudFormUpload(this, uploadUrl, param);
        // Registered before sending so cancel can reach it while in flight.
        addHttp(http);
        http.setCurrRetry(failedRetryCount);
        http.setToken(this.mToken);
        http.uploadFile(fileTmp);
    }

    /**
     * 表单上传byte 数组
     */
    public void startFormUploadForByteArray(int failedRetryCount, byte[] data, String fileName) {
        // Same flow as startFormUpload, but the bytes and file name travel in the message
        // alongside the retry count.
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                Message msg = new Message();
                msg.what = ACTION_FORM_UPLOAD_BYTE;
                msg.obj = new Object[]{failedRetryCount, data, fileName};
                mWorkerHandler.sendMessage(msg);
            }
            return;
        }
        if (failedRetryCount >= mUploadControl.getMaxRetry()) {//失败切换服务器
            if (!changeDomain()) {
                return;
            }
            failedRetryCount = 0;
        }

        String uploadUrl = createUrl();

        LiveCloudHttpParam param = new LiveCloudHttpParam();
        param.setTimeout(mUploadControl.getMaxTime() * 1000);
        if (mConfig != null) {
            param.setParameter(mConfig.getConfigHash());
        }

        LiveCloudFormUpload http = new LiveCloudFormUpload(this, uploadUrl, param);
        addHttp(http);
        http.setCurrRetry(failedRetryCount);
        http.setToken(this.mToken);
        http.uploadData(data, fileName);
    }

    /**
     * Maps the upload type to the block id reported to stats: -2 block, -4 form, -1 if no type was
     * chosen yet.
     */
    private int caluBlockid(){
        if (mCurrUploadType == 1){
            return -2;//分片并行
        }else if (mCurrUploadType == 2){
            return -4;//表单一次性
        }
        return -1;
    }

    /**
     * 更换域名重传
     */
    public boolean changeDomain() {
        // With two candidate names the index goes from 0 to 1 on the first switch and to 2 on the
        // second, which fails with -998 in stats and -109 to the listener.
        mCurrDomainIndex++;
        if (mCurrDomainIndex >= mDomainNum) {
            notifyUploadDataDot(6, -998, caluBlockid(), mUploadControl.getMaxRetry(), "defaultUri");
            uploadFailed(-109, "Retry " + mCurrRetry.get() + " times(use BlockUpload), but the upload failed!");
            return false;
        }
        mCurrRetry.set(0);
        //更换域名，重置进度为该domain上传开始的最大进度(避免进度条倒退)
        mUploadProgress.resetProgress();
        return true;
    }

    /**
     * start uploading
     *
     * http请求放入子线程队列中
     */
    public void startBlockUpload() {
        // Posted as ACTION_BLOCK_UPLOAD_STEP1 when off the worker thread.
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                mWorkerHandler.sendEmptyMessage(ACTION_BLOCK_UPLOAD_STEP1);
            }
            return;
        }
        // mCurrRetry counts step 1 attempts on this domain and is incremented after each post.
        int currRetry = mCurrRetry.get();
        if (currRetry >= mUploadControl.getMaxRetry()) {//失败切换服务器
            if (!changeDomain()) {
                return;
            }
        }

        String uploadUrl = createUrl();

        LiveCloudHttpParam param = new LiveCloudHttpParam();
        param.setTimeout(mUploadControl.getMaxTime() * 1000);
        HashMap<String, String> propertys = new HashMap<>();
        // Step 1 carries the upload token in the Authorization header rather than through
        // setToken.
        propertys.put("Authorization", mToken);
        param.setRequestProperty(propertys);
        if (mConfig != null) {
            param.setParameter(mConfig.getConfigHash());
        }

        LiveCloudBlockUploadStep1 http = new LiveCloudBlockUploadStep1(this, uploadUrl, param);
        addHttp(http);
        http.setCurrRetry(currRetry);
        http.post();
        mCurrRetry.addAndGet(1);
    }

    public void startBlockUploadTransport(ObjectRequestResult result) {
        // Sets the outstanding-chain counter before starting any chain, then starts one step 2 per
        // index with retry 0; each index must exist in result.block_heads.
        int paral = result.parallel;
        mUploadThreadNum.set(paral);
        mCommitUrl = result.commit_url;
        for (int i = 0; i < paral; i++) {
            blockUploadStep2(result, i, 0);
        }
    }

    public void blockUploadStep2(ObjectRequestResult result, int index, int currRetry) {
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                Message msg = new Message();
                msg.what = ACTION_BLOCK_UPLOAD_STEP2;
                msg.obj = new Object[]{result, index, currRetry};
                mWorkerHandler.sendMessage(msg);
            }
            return;
        }
        // Each chain uploads to the next_block_url of its own block head entry.
        String uploadUrl = result.block_heads.get(index).next_block_url;

        LiveCloudHttpParam param = new LiveCloudHttpParam();
        param.setTimeout(mUploadControl.getMaxTime() * 1000);
        if (mConfig != null) {
            param.setParameter(mConfig.getConfigHash());
        }

        LiveCloudBlockUploadStep2 http = new LiveCloudBlockUploadStep2(this, uploadUrl, param);
        addHttp(http);
        http.setObjectRequestResult(result);
        // Step 2 gets the retry limit and current count directly.
        http.setMaxRetryTimes(mUploadControl.getMaxRetry());
        http.setCurrRetry(currRetry);
        http.setIndex(index);
        http.upload(fileTmp);
    }

    public void checkBlockUploadTransportOK() {
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                mWorkerHandler.sendEmptyMessage(ACTION_BLOCK_UPLOAD_STEP2_OK);
            }
            return;
        }
        // Each finished chain decrements the counter; the one that brings it to zero starts step 3
        // with retry 0, and running on the worker thread keeps these checks serialized.
        if (mUploadThreadNum.decrementAndGet() > 0) {
            //do nothing
        } else {
            blockUploadStep3(0);
        }
    }

    /**
     * http请求放入子线程队列中
     */
    public void blockUploadStep3(int currRetry) {
        // Commits to mCommitUrl saved by startBlockUploadTransport, so it must run after that.
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                Message msg = new Message();
                msg.what = ACTION_BLOCK_UPLOAD_STEP3;
                msg.obj = new Object[]{currRetry};
                mWorkerHandler.sendMessage(msg);
            }
            return;
        }
        LiveCloudHttpParam param = new LiveCloudHttpParam();
        param.setTimeout(mUploadControl.getMaxTime() * 1000);
        if (mConfig != null) {
            param.setParameter(mConfig.getConfigHash());
        }

        LiveCloudBlockUploadStep3 http = new LiveCloudBlockUploadStep3(this, mCommitUrl, param);
        addHttp(http);
        http.setMaxRetry(mUploadControl.getMaxRetry());
        http.setCurrRetry(currRetry);
        http.post();
    }


    public void resetBlockProgress(int blockNum) {
        // Sets the block total and zeroes the uploaded count, then reports the new state to the
        // listener at once.
        mUploadProgress.resetBlockProgress(blockNum);
        mListener.onBlockProgress(mUploadProgress.getTotalBlockNum(), mUploadProgress.getBlockProgress());
    }

    public void updateProgress(long progress) {
        // Adds the bytes just sent; the listener hears only at step boundaries.
        mUploadProgress.addProgress(progress);
        asynUpdateProgress();
    }

    private void asynUpdateProgress() {
        // The threshold advances one step per call, so a jump past several steps still yields one
        // callback: with step 20,000 and threshold 20,000, progress 45,000 fires once and sets the
        // threshold to 40,000.
        if (mUploadProgress.getProgress() > nextFlushProgressSize) {
            nextFlushProgressSize += flushProgressSize;
            // Skipped once exit has shut the executor down.
            if (mThreadPool != null && !mThreadPool.isShutdown()) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onProgress(mUploadProgress.getTotalSize(), mUploadProgress.getProgress());
                    }
                });
            }
        }
    }

    public void addBlockProgress() {
        // Block progress reaches the listener on the calling thread, unlike byte progress.
        mUploadProgress.addBlockProgress();
        mListener.onBlockProgress(mUploadProgress.getTotalBlockNum(), mUploadProgress.getBlockProgress());
    }

    public void uploadFinish(String url) {
        // Reports full progress first, then for form upload a single finished block, then success;
        // stats close only with a config, and the worker exits last.
        mListener.onProgress(mUploadProgress.getTotalSize(), mUploadProgress.getTotalSize());
        int retryType = -1;
        if (mCurrUploadType == 1) {
            retryType = -2;//分片并行
        } else if (mCurrUploadType == 2) {
            retryType = -4;//表单一次性
            mListener.onBlockProgress(1, 1);
        }
        mListener.onSuccess(url);

        if (mConfig != null) {
            notifyUploadDataDot(6, 0, retryType, 0, "defaultUri");
            Stats.userStop(mConfig.getSid());
            Stats.userDestroy(mConfig.getSid());
        }
        exit();
    }

    public void uploadFailed(int code, String msg) {
        // Each failure path ends here; called before start(), exit finds no handler and does
        // nothing.
        mListener.onFailed(new UploadError(code, TAG + "," + msg));

        if (needStatsStop) {
            if (mConfig != null) {
                Stats.userStop(mConfig.getSid());
                Stats.userDestroy(mConfig.getSid());
            }
        }
        exit();
    }

    public void notifyUploadDataDot(int conType, int errCode, int blockID, int retryCnt, String uri) {
        // Uses bytes actually sent, which keep growing across domain switches, for the stats
        // record.
        long actualSize = mUploadProgress.getActualUpload();
        mUploadDot.notifyUploadData(conType, errCode, blockID, retryCnt, actualSize, uri);
    }

    /**
     * Collects per-upload stats fields; conTime and respTime stay 0 because nothing here sets
     * them.
     */
    private static class UploadDot {
        private long startTime;
        private long totalBytes;
        private int conTime;
        private int respTime;
        private String dip;
        private String sid;

        public UploadDot() {
            startTime = System.currentTimeMillis();
            conTime = 0;
            respTime = 0;
        }

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setDip(String dip) {
            this.dip = dip;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        private double getAvgSpeed(long actualSize) {
            // Bytes per second: 500,000 bytes after 2,000 ms gives 250,000.0.
            return (actualSize * 1000.0 / (int) (System.currentTimeMillis() - startTime));
        }

        public void notifyUploadData(int conType, int errCode, int blockID, int retryCnt, long actualSize, String uri) {
            UploadDataInfo dataInfo = new UploadDataInfo();
            dataInfo.setUri(uri);
            dataInfo.setDip(dip);
            dataInfo.setConTime(conTime);
            dataInfo.setRespTime(respTime);
            dataInfo.setAvgSpeed(getAvgSpeed(actualSize));
            dataInfo.setTotalBytes(totalBytes);
            dataInfo.setErrCode(errCode);
            dataInfo.setBlockID(blockID);
            dataInfo.setRetryCnt(retryCnt);
            // Without a session id the record is dropped with a warning.
            if (!TextUtils.isEmpty(sid)) {
                Stats.notifyUploadData(sid, conType, dataInfo);
            } else {
                Logger.w(TAG, "sam, Warning!! sid is null!");
            }
        }
    }


    public void addHttp(LiveCloudHttp http) {
        mAllHttp.add(http);
        Logger.d(TAG, TAG + ", addHttp...,size is:" + mAllHttp.size() + ", http is : " + http.getClass().getName());
    }

    public void removeHttp(LiveCloudHttp http) {
        mAllHttp.remove(http);
        Logger.d(TAG, TAG + ", removeHttp...,size is:" + mAllHttp.size() + ", http is : " + http.getClass().getName());
    }

    /**
     * 拼接当前域名的上传地址，并记录解析出的IP
     */
    public String createUrl() {
        String domainName = getDomainName();
        String ip = getInetAddress(domainName);
        mUploadDot.setDip(ip);
        String lowerName = domainName.toLowerCase();
        if (!lowerName.startsWith("http://") && !lowerName.startsWith("https://")) {
            domainName = "https://" + domainName;
        }
        if (!domainName.endsWith("/")) {
            domainName += "/";
        }
        if (mCurrUploadType == 1) {
            return domainName + "Object.request";//分片上传
        } else {
            return domainName + "Object.upload";//表单上传
        }
    }

    private String getDomainName() {
        String[] names = mUploadControl.getCandidateNames();
        String url;
        // Throws NullPointerException when no candidate names exist; the index stays in range
        // because changeDomain fails before passing the end.
        if (names != null && names.length > 0) {
            url = names[mCurrDomainIndex];
        } else {
            throw new NullPointerException(TAG + ",Upload url is null! Get UploadControl failed! ");
        }
        return url;
    }

    private String getInetAddress(String url) {
        String ip = url;
        try {
            // If the lookup fails, the domain name itself is recorded as the IP.
            ip = InetAddress.getByName(url).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip.trim();
    }

    public final void exit() {
        // Off the worker thread this posts a quit message; on it, it clears mReady, quits the
        // looper, detaches the handler so queued messages are ignored, and stops the progress
        // executor.
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            }
            return;
        }
        this.mReady = false;
        Looper.myLooper().quit();
        if (mWorkerHandler != null) {
            mWorkerHandler.release();
        }
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        Logger.w(TAG, TAG + ", WorkerThead exit()...");
    }

    /**
     * Byte and block counters held in atomics so any thread can update them without locks.
     */
    static class UploadProgress {
        private AtomicLong total;
        private AtomicLong actualUpload;
        /**
         * High-water mark of actualUpload saved at each domain switch.
         */
        private AtomicLong maxUpload;
        private AtomicInteger mTotalBlockNum;
        private AtomicInteger mUploadedBlockNum;

        private UploadProgress() {

            total = new AtomicLong(0);
            actualUpload = new AtomicLong(0);
            maxUpload = new AtomicLong(0);
            mTotalBlockNum = new AtomicInteger(0);
            mUploadedBlockNum = new AtomicInteger(0);
        }

        public void setTotalSize(long l) {
            total.set(l);
        }

        public long getTotalSize() {
            return total.get();
        }

        public int getTotalBlockNum() {
            return mTotalBlockNum.get();
        }

        public void addProgress(long l) {
            actualUpload.addAndGet(l);
        }

        public int addBlockProgress() {
            return mUploadedBlockNum.addAndGet(1);
        }

        public void resetProgress() {
            if (actualUpload.get() > maxUpload.get()) {
                maxUpload.set(actualUpload.get());
            }
        }

        private void resetBlockProgress(int blockCount) {
            mTotalBlockNum.set(blockCount);
            mUploadedBlockNum.set(0);
        }

        public long getActualUpload() {
            return actualUpload.get();
        }

        public long getProgress() {
            // Takes the larger of actual and saved maximum, clamped to the total: total 100 with
            // actual 120 reports 100.
            AtomicLong l = actualUpload.get() > maxUpload.get() ? actualUpload : maxUpload;
            long progress = l.get();
            return progress > total.get() ? total.get() : progress;
        }

        public int getBlockProgress() {
            // Clamped so the uploaded count reported never exceeds the block total.
            if (mUploadedBlockNum.get() > mTotalBlockNum.get()) {
                return mTotalBlockNum.get();
            }
            return mUploadedBlockNum.get();
        }
    }

    /**
     * Runs each posted action on the worker thread by calling back the method that posted it,
     * which now passes its thread check.
     */
    private static final class WorkerThreadHandler extends Handler {
        private LiveCloudUploadManager mWorkerThread;

        WorkerThreadHandler(LiveCloudUploadManager wt) {
            mWorkerThread = wt;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release, late messages are logged and dropped.
            if (mWorkerThread == null) {
                Logger.w(TAG, TAG + ", handler is already released! " + msg.what);
                return;
            }
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    mWorkerThread.exit();
                    break;
                case ACTION_BLOCK_UPLOAD_STEP1:
                    mWorkerThread.startBlockUpload();
                    break;
                case ACTION_BLOCK_UPLOAD_STEP2: {
                    // Unpacks the array in the order blockUploadStep2 packed it: result, index,
                    // retry count.
                    Object[] obj = (Object[]) msg.obj;
                    mWorkerThread.blockUploadStep2((ObjectRequestResult) obj[0], (Integer) obj[1], (Integer) obj[2]);
                }
                break;
                case ACTION_BLOCK_UPLOAD_STEP2_OK:
                    mWorkerThread.checkBlockUploadTransportOK();
                    break;
                case ACTION_BLOCK_UPLOAD_STEP3: {
                    Object[] obj = (Object[]) msg.obj;
                    mWorkerThread.blockUploadStep3((Integer) obj[0]);
                }
                break;
                case ACTION_START_FORM_UPLOAD:
                    Object[] obj = (Object[]) msg.obj;
                    mWorkerThread.startFormUpload((Integer) obj[0]);
                    break;
                case ACTION_FORM_UPLOAD_BYTE:
                    Object[] objByte = (Object[]) msg.obj;
                    mWorkerThread.startFormUploadForByteArray((Integer) objByte[0],(byte[]) objByte[1], (String)objByte[2]);
                    break;
                default:
                    break;
            }
        }
    }

}
