/*
 * Routes both BasicCallback result hooks to one gotResult overload that adds a GroupInfo, null
 * when the result carries none.
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetGroupInfoCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        // The cast picks the three-argument overload; a bare null would be ambiguous with the
        // Object varargs form and would not compile.
        gotResult(responseCode, responseMessage, (GroupInfo) null);
    }

    @Override
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        gotResult(responseCode, responseMessage, extras.length > 0 ? (GroupInfo) extras[0] : null);
    }
}
