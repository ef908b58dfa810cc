package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public class UserInfo {
    public enum Gender {
        male, female, unknown
    }

    public enum Field {
        nickname, birthday, signature, gender, region, all
    }

    private final String userName;
    private String appKey = "";
    private String nickname;
    private String signature;
    private String region;
    private Gender gender = Gender.unknown;
    private long birthday;
    private String avatarPath;
    private boolean friend;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public File getAvatarFile() {
        return TextUtils.isEmpty(avatarPath) ? null : new File(avatarPath);
    }

    public boolean isFriend() {
        return friend;
    }

    /** The friend list is kept by the IM server, which is not connected. */
    public void removeFromFriendList(final BasicCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(871310, "IM server is not connected");
            }
        });
    }
}
