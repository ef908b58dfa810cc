/*
 * Immutable event pairing a UserInfo (myInfo) with the reason for a login state change; one reason
 * is defined.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class LoginStateChangeEvent {
    public enum Reason {
        user_login_status_unexpected
    }

    private final UserInfo myInfo;
    private final Reason reason;

    public LoginStateChangeEvent(UserInfo myInfo, Reason reason) {
        this.myInfo = myInfo;
        this.reason = reason;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public Reason getReason() {
        return reason;
    }
}
