/*
 * Asks the IM server's uploadPolicy request for a save path, policy and signature for one file,
 * passes them to an UpyunUploader built around this request, and reports the outcome through the
 * caller's callback. The two static factories build a request and start it on a background task. A
 * refused policy (onAuthFailed) restarts the whole sequence once. finish turns the outcome into
 * the callback's code, text and remote path.
 */
package cn.jpush.im.android.upload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.api.BasicCallback;

/**
 * A file to upload (a message's media, or the user's avatar): the IM server gives a policy and
 * signature for it, the uploader sends it, and done is answered with (code, message, remote path).
 */
public final class UploadRequest {
    /**
     * True only for requests built by uploadMedia; avatar requests have a null message and
     * content.
     */
    final boolean forMessage;
    final InternalMessage message;
    final MediaContent content;
    /**
     * Either the message's content type or the string "avatar"; it is sent as the policy request's
     * "type" field.
     */
    final Object mediaType;
    final String fileName;
    final File file;
    private final BasicCallback done;
    /**
     * Set by the first onAuthFailed, so a second refusal ends the upload instead of asking for
     * another policy.
     */
    private boolean retried;

    private UploadRequest(InternalMessage message, Object mediaType, File file, BasicCallback done) {
        this.forMessage = message != null;
        this.message = message;
        // The cast requires message content that is MediaContent; any other content throws
        // ClassCastException here.
        this.content = message == null ? null : (MediaContent) message.getContent();
        this.mediaType = mediaType;
        this.file = file;
        // The last path segment of the file, sent as the policy request's "name" field; a null
        // file throws NullPointerException here.
        this.fileName = file.getName();
        this.done = done;
    }

    public static void uploadMedia(InternalMessage message, BasicCallback done) {
        MediaContent content = (MediaContent) message.getContent();
        // The content must have a local path, because new File(null) throws NullPointerException.
        new UploadRequest(message, message.getContentType(), new File(content.getLocalPath()), done).start();
    }

    public static void uploadAvatar(File avatar, BasicCallback done) {
        new UploadRequest(null, "avatar", avatar, done).start();
    }

    /** In the background, as uploads are. */
    void start() {
        bolts.Task.callInBackground(() -> {
            upload();
            return null;
        });
    }

    private void upload() {
        final Uploader uploader = new UpyunUploader(this);
        // The callback is not moved to the UI thread and acts only on a nonzero code, finishing
        // the upload at once; a zero code needs nothing here because onSuccess carries the work
        // on.
        new RequestTask("uploadPolicy", new BasicCallback(false) {
            @Override
            public void gotResult(int code, String desc) {
                if (code != 0) {
                    finish(false, code, desc, null);
                }
            }
        }) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                JsonObject json = body.getAsJsonObject();
                // The body must be a JSON object with string fields save_path, policy and
                // signature, handed to the uploader in that order.
                uploader.upload(json.get("save_path").getAsString(), json.get("policy").getAsString(),
                        json.get("signature").getAsString());
                return new Object[0];
            }
        }.put("type", mediaType).put("name", fileName).execute();
    }

    void finish(boolean ok, int code, String desc, String remotePath) {
        // On success the code is forced to 0 whatever was passed; remotePath travels as the only
        // extra, so only callbacks overriding the three-argument gotResult can read it.
        done.dispatch(ok ? 0 : code, desc, remotePath);
    }

    /** The policy was refused: ask for a new one once. */
    void onAuthFailed() {
        if (retried) {
            finish(false, 871403, "upload refused", null);
        } else {
            // The flag is set before start, so a refusal of the restarted request takes the first
            // branch.
            retried = true;
            start();
        }
    }
}
