/*
 * Routes both BasicCallback result hooks to one gotResult overload that adds a UserInfo, null when
 * the result carries none.
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        // The cast picks the UserInfo overload; a bare null would also match the Object varargs
        // form and be ambiguous.
        gotResult(responseCode, responseMessage, (UserInfo) null);
    }

    @Override
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        gotResult(responseCode, responseMessage, extras.length > 0 ? (UserInfo) extras[0] : null);
    }
}
