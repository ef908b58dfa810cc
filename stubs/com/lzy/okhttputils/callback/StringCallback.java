// Replacement for the unserved com.lzy okhttputils library: the text-reply callback, called on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, after onSuccess (s set) or onError (e set). */
    public void onAfter(String s, Exception e) {
    }
}
