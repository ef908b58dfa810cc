/*
 * Holds a user's profile (names, note, signature, gender, region, address, birthday, avatar path)
 * and relationship flags (blacklist, no-disturb, friend) as protected fields for subclasses to
 * fill. It exposes getters and a few setters and leaves removal from the friend list to
 * subclasses. Gender maps a stored ordinal back to a constant.
 */
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

/** A user as the IM server describes them; UserEntity is the SDK's own kind. */
public abstract class UserInfo {
    public enum Gender {
        unknown, male, female;

        /**
         * Maps an ordinal to its constant and falls back to unknown for null, negative or
         * too-large values: 1 gives male, while 3 or -1 give unknown.
         */
        public static Gender get(Integer ordinal) {
            return ordinal == null || ordinal < 0 || ordinal >= values().length ? unknown : values()[ordinal];
        }
    }

    public enum Field {
        nickname, birthday, signature, gender, region, address, all
    }

    protected long userID;
    protected String userName;
    protected String appKey;
    protected String nickname;
    protected String noteName;
    protected String noteText;
    protected String signature;
    /**
     * Starts as unknown, so a user whose gender was never set still reports a constant rather than
     * null.
     */
    protected Gender gender = Gender.unknown;
    protected String region;
    protected String address;
    protected long birthday;
    protected String avatarPath;
    protected int star;
    protected int blacklist;
    protected int noDisturb;
    protected int mTime;
    protected boolean friend;

    public long getUserID() {
        return userID;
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

    public String getNotename() {
        return noteName;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public int getmTime() {
        return mTime;
    }

    public boolean isFriend() {
        return friend;
    }

    /**
     * A null or empty avatarPath gives null rather than a File for an empty path; a non-empty path
     * gives a File whether or not anything exists on disk there.
     */
    public File getAvatarFile() {
        return TextUtils.isEmpty(avatarPath) ? null : new File(avatarPath);
    }

    public abstract void removeFromFriendList(BasicCallback callback);
}
