package cn.jpush.im.api;

/** Answers an IM call with the server's (or the client's) code: 0 is success. */
public abstract class BasicCallback {
    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    public BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);

    /** Callbacks that carry a result (a user, a list, a file) take it from extras. */
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        gotResult(responseCode, responseMessage);
    }

    public boolean isRunInUIThread() {
        return runInUIThread;
    }

    /** Called by the SDK's callback helpers with whatever the call produced. */
    public void dispatch(int responseCode, String responseMessage, Object... extras) {
        gotResult(responseCode, responseMessage, extras);
    }
}
