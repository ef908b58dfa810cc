/*
 * Uploads a request's file through the upload manager and reports back to the request. upload
 * works out the remote path, then starts the transfer with the two listeners below. The progress
 * listener forwards rising fractions below 1.0 to the tracker and notifier, but only for message
 * uploads. The completion listener reports 1.0 and finishes with the remote path on success. On
 * failure it sends 401 and 403 results to the request's auth handling and finishes any other
 * failure with code 871403. The request must be set by the constructor before upload runs, because
 * both listeners read it.
 */
package cn.jpush.im.android.upload;

import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.messaging.ProgressNotifier;

import com.upyun.jpush.api.UpyunUploadManager;
import com.upyun.jpush.api.listener.CompleteListener;
import com.upyun.jpush.api.listener.ProgressListener;

import java.io.File;

final class UpyunUploader implements Uploader {
    private static final String[] strings;
    private static final String[] resultStrings;
    /**
     * Shared with both listeners, which read it only when the upload manager calls back.
     */
    private UploadRequest request;
    /**
     * Set by upload before the transfer starts, so the completion listener can hand it to finish
     * on success.
     */
    private String remotePath;
    /**
     * 上传进度监听器
     */
    private ProgressListener progressListener = new ProgressListener() {

        // Kept per uploader so that only increasing fractions are forwarded. A repeated or lower
        // fraction from the manager is dropped.
        double lastProgress = 0;

        @Override
        public void transferred(long bytesSent, long bytesTotal) {
            // 更新上传进度
            double progress = bytesSent / (bytesTotal * 1.0);
            // Exactly 1.0 is skipped here because the completion listener sends that value itself
            // on success.
            if (lastProgress < progress && progress != 1.0) {
                lastProgress = progress;
                // Uploads that are not for a message get no progress notifications at all.
                if (request.forMessage) {
                    String targetId = request.message.getTargetID();
                    int msgId = request.message.getId();
                    String targetAppKey = request.message.getTargetAppKey();
                    UploadProgressTracker.update(targetId, targetAppKey, msgId, progress);
                    ProgressNotifier.notifyProgress(targetId, targetAppKey, msgId, progress);
                }
            }
        }
    };
    /**
     * 上传完成回调
     */
    private CompleteListener completeListener = new CompleteListener() {
        @Override
        public void result(boolean isComplete, int result, String msg) {
            // 返回结果
            if (isComplete) {
                if (request.forMessage) {
                    ProgressNotifier.notifyProgress(request.message.getTargetID(),
                            request.message.getTargetAppKey(), request.message.getId(), 1.0);
                }

                // Success code 0 goes back with the remote path built in upload, which is where
                // the file now lives.
                request.finish(true, 0, resultStrings[0], remotePath);
            } else {
                // Authorization failures do not call finish here; the request's onAuthFailed takes
                // them over instead.
                if (result == 401 || result == 403) {
                    Logger2.info(resultStrings[2],
                            resultStrings[3] + result);
                    request.onAuthFailed();
                } else {
                    request.finish(false, 871403, resultStrings[1], null);
                }
            }
        }
    };

    UpyunUploader(UploadRequest r) {
        request = r;
    }

    @Override
    public void upload(String savePath, String policy, String signature) {
        UpyunUploadManager manager = new UpyunUploadManager();

        // message uploads store the remote path back as the media id
        if (request.forMessage) {
            // Message uploads append the current media ID to the first unmasked prefix. They then
            // write the result back as the new media ID, so the content carries the full remote
            // path afterwards.
            this.remotePath = strings[0] + request.content.getMediaID();
            this.request.content.setMediaID(this.remotePath);
        } else {
            // Built from the prefix, media type and file name. The empty middle segment puts two
            // separators in a row, for example prefix + "/image//a.jpg" with a "/" separator.
            this.remotePath = strings[0] + File.separator + this.request.mediaType.toString() + File.separator + "" + File.separator
                    + this.request.fileName;
        }
        try {
            // Returns before the transfer completes; the outcome arrives later through the two
            // listeners.
            manager.upload(policy, signature, this.request.mediaType, this.request.file.getAbsolutePath(), this.progressListener, this.completeListener);
        } catch (Exception e) {
            // A failure while starting the upload ends the request with the same 871403 code as a
            // failed transfer.
            this.request.finish(false, 871403, strings[1], null);
            e.printStackTrace();
        }
    }

    static {
        // each entry is unmasked by XOR with a five-value key
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    static {
        // texts used by the completion callback, unmasked the same way with their own key
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        resultStrings = decoded;
    }
}
