/*
 * One instance makes one attempt at one block of lane index. The next block or a retry goes back
 * through manager.blockUploadStep2 with the same result object, whose block_heads entry for this
 * lane each valid answer replaces. The setters must run before upload, which reads result and
 * index. Every outcome removes this request from the manager's tracking before anything else.
 */
package com.qihoo.livecloud.upload.blockupload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.livecloud.network.LiveCloudHttp;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.upload.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.bean.ObjectRequestResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 分块上传第二步，第 index 路：按这一路块头的 begin..end（含 end）读出文件的一块，连同它的 SHA-1
 * （bhash）以 multipart（bhash、file）发到块头的 next_block_url。应答是这一路的下一个块头：记下后
 * 接着传下一块，直到 is_last_block（这一路传完，通知管理器，各路都完成后提交）。
 * 失败重试到上限后放弃本域名，换域名从第一步重来。
 */
public class LiveCloudBlockUploadStep2 extends LiveCloudHttp {

    private final LiveCloudUploadManager manager;
    private ObjectRequestResult result;
    private int maxRetryTimes;
    private int currRetry;
    private int index;
    /**
     * Byte size of the block being sent, kept so a valid answer can add it to byte progress.
     */
    private long length;

    public LiveCloudBlockUploadStep2(LiveCloudUploadManager manager, String url, LiveCloudHttpParam param) {
        super(url, param);
        this.manager = manager;
    }

    public void setObjectRequestResult(ObjectRequestResult result) {
        this.result = result;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public void setCurrRetry(int currRetry) {
        this.currRetry = currRetry;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void upload(File file) {
        // index must be within block_heads; Step1 only proceeds when the list has at least
        // parallel entries.
        ObjectRequestResult.BlockHead head = result.block_heads.get(index);
        if (head.is_last_block) {
            // 这一路已经传完（续传时 Object.request 就这样答）
            manager.removeHttp(this);
            manager.checkBlockUploadTransportOK();
            return;
        }
        byte[] block;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The range includes end, so end must be below the file length, and the span check
            // keeps end - begin + 1 within int; e.g. begin 0, end 1048575 reads 1048576 bytes,
            // while end equal to the file length is rejected.
            if (head.begin < 0 || head.end < head.begin || head.end >= raf.length()
                    || head.end - head.begin >= Integer.MAX_VALUE) {
                throw new IOException("block " + head.bid + " out of the file: " + head.begin + "-" + head.end);
            }
            block = new byte[(int) (head.end - head.begin + 1)];
            raf.seek(head.begin);
            raf.readFully(block);
        } catch (IOException e) {
            // Read errors and a file that ends early go through the normal failure path, so they
            // use up retries like network errors.
            onHttpFailed(e);
            return;
        }
        length = block.length;
        // Two multipart parts: bhash holds the block's SHA-1 in hex, file holds the raw bytes with
        // the fixed filename "block".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bhash", sha1(block))
                .addFormDataPart("file", "block", RequestBody.create(MediaType.parse("application/octet-stream"), block))
                .build();
        post(body);
    }

    @Override
    protected void onHttpResult(String body) {
        manager.removeHttp(this);
        ObjectRequestResult.BlockHead next = null;
        try {
            next = new Gson().fromJson(body, ObjectRequestResult.BlockHead.class);
        } catch (RuntimeException e) {
            // handled below as a failed block
        }
        // An answer must parse to a head and, unless it ends the lane, name the next URL;
        // otherwise it counts as a failed attempt.
        if (next == null || (!next.is_last_block && TextUtils.isEmpty(next.next_block_url))) {
            onHttpFailed(new IOException("no block head in the answer: " + body));
            return;
        }
        // Progress is credited only after a valid answer, so a retried block is counted once.
        manager.updateProgress(length);
        manager.addBlockProgress();
        // The lane's new head records where it resumes; the next upload on this index reads it.
        result.block_heads.set(index, next);
        if (next.is_last_block) {
            manager.checkBlockUploadTransportOK();
        } else {
            // The next block starts at retry count 0, so each block gets the full retry allowance.
            manager.blockUploadStep2(result, index, 0);
        }
    }

    @Override
    protected void onHttpFailed(IOException e) {
        manager.removeHttp(this);
        // Attempts per block equal maxRetryTimes: with 3, tries run at currRetry 0, 1 and 2 and
        // the third failure gives up; 0 or 1 means no retry.
        if (currRetry + 1 < maxRetryTimes) {
            manager.blockUploadStep2(result, index, currRetry + 1);
            return;
        }
        // Once retries run out, releaseStep2 is called, and the upload restarts from step 1 only
        // if changeDomain returns true; otherwise nothing more happens here.
        manager.releaseStep2();
        if (manager.changeDomain()) {
            manager.startBlockUpload();
        }
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits from its high and low nibble, and
                // masking with 0xF drops sign extension, e.g. byte 0xA3 gives "a3"; the digest
                // makes 40 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required MessageDigest algorithm on the Java platform, so this path is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
