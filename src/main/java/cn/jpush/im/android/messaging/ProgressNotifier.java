/*
 * Finds the progress callback registered for the target, app key and message id, and posts it code
 * 0 with the progress as its one extra.
 */
package cn.jpush.im.android.messaging;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;

/** Tells a message's progress callback how far its upload has come. */
public final class ProgressNotifier {
    private ProgressNotifier() {
    }

    public static void notifyProgress(String targetId, String appKey, int messageId, double progress) {
        ProgressUpdateCallback callback = CallbackRegistry.getProgressCallbackByKey(targetId, appKey, messageId);
        // Without a registered callback the update is dropped.
        if (callback != null) {
            ConfigUtil.postCallback(callback.isRunInUIThread(), callback, 0, "", progress);
        }
    }
}
