/*
 * Defines the shared life cycle of a request task that sends one packet and waits for its reply. A
 * subclass builds its packet in createPacket, and wrapRequest pairs that packet with the task's
 * msgId. The reply comes back through dispatch, which finds the task registered in TaskCache under
 * the same msgId. It hands the packet to onResponse, or forces a logout and calls onFailure when
 * the result code ends the session. onError reports to the callback and removes the task from
 * TaskCache, and getExecutor picks the thread the callback work runs on.
 */
package cn.jpush.im.android.task;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.async.TaskCallback;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.TaskCache;
import cn.jpush.im.android.utils.CallbackHelper;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.jpush.annotations.Expose;

import java.util.concurrent.Executor;

public abstract class BaseTask {
    /**
     * Filled once by the static block. Slot 0 is the log tag for both log calls in dispatch, and
     * slot 3 is the failure description passed on a forced logout.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] values = new String[4];
        String value = "";
        int count = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] tempChar = value.toCharArray();
            int len = tempChar.length;
            int i;
            boolean flag;
            if (len <= 1) {
                i = 0;
                flag = true;
            } else {
                i = 0;
                flag = false;
            }
            while (true) {
                if (flag) {
                    int ch = i;
                    while (true) {
                        char current = tempChar[i];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, so the key sequence repeats every five characters.
                        switch (ch % 5) {
                            case 0:
                                key = 81;
                                break;
                            case 1:
                                key = 108;
                                break;
                            case 2:
                                key = 83;
                                break;
                            case 3:
                                key = 120;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        tempChar[i] = (char) (current ^ key);
                        ch++;
                        if (len != 0) {
                            break;
                        }
                        i = len;
                    }
                    i = ch;
                    flag = false;
                    continue;
                }
                if (len <= i) {
                    String decoded = new String(tempChar).intern();
                    // count records which slot is filled next. Starting at -1, the default branch
                    // fills slot 0, then cases 0, 1 and 2 fill slots 1, 2 and 3, and the last case
                    // publishes the array and leaves the outer loop.
                    switch (count) {
                        case 0:
                            values[index] = decoded;
                            value = "";
                            index = 2;
                            count = 1;
                            break;
                        case 1:
                            values[index] = decoded;
                            index = 3;
                            value = "";
                            count = 2;
                            break;
                        case 2:
                            values[index] = decoded;
                            strings = values;
                            break decoding;
                        default:
                            values[index] = decoded;
                            value = "";
                            count = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                flag = true;
            }
        }
    }

    /**
     * The Expose annotation lets Gson serialization that honors it include msgId and sequence.
     * msgId is also the key under which the task is stored in TaskCache and removed from it.
     */
    @Expose
    protected long msgId = 0;
    @Expose
    protected long sequence = 0;
    protected int attempts;
    protected BasicCallback callback;

    /**
     * wrapRequest calls this with the task's current sequence and the uuid it was given.
     */
    abstract RequestPacket createPacket(long sequence, String uuid);

    public abstract void execute();

    public abstract void onFailure(String description);

    public abstract void onResponse(RequestPacket data);

    /**
     * Reports to the callback first and only then evicts the task. After eviction, a late reply
     * with the same msgId meets dispatch's missing-task warning instead of producing a second
     * callback.
     */
    protected final void onError(int code, String description) {
        CallbackHelper.invoke(callback, code, description);
        TaskCache.tasks.remove(msgId);
    }

    public final cn.jpush.im.android.network.protocol.request.wrapper.RequestWrapper wrapRequest(String uuid) {
        RequestPacket packet = createPacket(sequence, uuid);
        return new cn.jpush.im.android.network.protocol.request.wrapper.RequestWrapper(msgId, packet);
    }

    public final void setCallback(BasicCallback callback) {
        this.callback = callback;
    }

    /**
     * A null callback also selects the UI executor. The background executor is used only when a
     * callback exists and reports that it should not run on the UI thread.
     */
    public final Executor getExecutor() {
        if (callback == null || callback.isRunInUIThread()) {
            return Task.UI_THREAD_EXECUTOR;
        } else {
            return Task.BACKGROUND_EXECUTOR;
        }
    }

    /**
     * The handlers run on the task cached under this msgId, not necessarily on this instance. If
     * no task is cached, the packet is dropped after a warning.
     */
    public final void dispatch(RequestPacket packet) {
        BaseTask cache = TaskCache.tasks.get(msgId);
        if (cache == null) {
            Logger2.warn(strings[0], strings[2]);
            return;
        }

        int resultCode = packet.meta.getCode();
        String errDesc = null;
        boolean kickDown = false;
        // These result codes end the session and force a logout.
        if (packet.command != 2
                && (resultCode == 800013
                || resultCode == 800016)) {
            // Packets with command 2 are exempt from this check. getMyInfo is read for the event
            // before logout is called.
            EventBus.getDefault().post(new LoginStateChangeEvent(JMessageClient.getMyInfo(), LoginStateChangeEvent.Reason.user_login_status_unexpected));
            JMessageClient.logout();
            kickDown = true;
            errDesc = strings[3];
        }

        // On a forced logout the task never sees the server packet; it fails with the fixed
        // description taken from the table.
        if (kickDown) {
            Logger2.info(strings[0], strings[1]);
            cache.onFailure(errDesc);
        } else {
            cache.onResponse(packet);
        }
    }

    /**
     * Lets an async Task step report a stored code and description through onError, which also
     * evicts the task from TaskCache. The step returns null as its result.
     */
    public static final class FailureCallback implements TaskCallback {

        private BaseTask task;
        private String description;
        private int code;

        public FailureCallback(BaseTask task, int code, String description) {
            this.task = task;
            this.code = code;
            this.description = description;
        }

        @Override
        public final Object call(Task run) throws Exception {
            task.onError(code, description);
            return null;
        }
    }

    public final int getAttempts() {
        return attempts;
    }

    public final BasicCallback getCallback() {
        return callback;
    }
}
