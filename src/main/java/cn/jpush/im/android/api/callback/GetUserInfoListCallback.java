/*
 * Routes both BasicCallback result hooks to one gotResult overload that adds a list of UserInfo,
 * null when the result carries none.
 */
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoListCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (List<UserInfo>) null);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        // The unchecked cast checks only that the first extra is a List; its elements are not
        // checked, so a non-UserInfo element fails only when read as one.
        gotResult(responseCode, responseMessage, extras.length > 0 ? (List<UserInfo>) extras[0] : null);
    }
}
