/*
 * Fills UserInfo's protected fields through setters and adds server-only fields: a gender string,
 * avatar media id, extra and custom fields, alias, status and an exempt flag. updateFrom merges a
 * newly fetched profile into an existing entity and copies relationship facts only on request;
 * getDisplayName picks the name shown for the user. Two entities are equal when user name and app
 * key both match. Hashing uses the user name alone, which still puts equal entities in the same
 * bucket.
 */
package cn.jpush.im.android.conversation;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.api.BasicCallback;

/** The SDK's user, as the server describes them and the user table keeps them. */
public class UserEntity extends UserInfo {
    private String genderString = "";
    private String extraField;
    private String avatar;
    private String alias;
    private String customField;
    private int status;
    private boolean exempt;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setNotename(String noteName) {
        this.noteName = noteName;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    @Override
    public void setGender(Gender gender) {
        super.setGender(gender);
        // Keeps the string in step with the enum as its ordinal: female gives "2", and
        // Gender.get(2) maps it back. gender must not be null, since ordinal() is called on it.
        this.genderString = String.valueOf(gender.ordinal());
    }

    public String getGenderString() {
        return genderString;
    }

    /**
     * Sets the string alone; the gender enum is not changed from it.
     */
    public void setGenderString(String genderString) {
        this.genderString = genderString;
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    /** The avatar's media id. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * Writes the same blacklist field as setBlacklist.
     */
    public void setBlocked(int blocked) {
        this.blacklist = blocked;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExempt(boolean exempt) {
        this.exempt = exempt;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The note name (unless ignored), else the nickname, else the user name. */
    public String getDisplayName(boolean ignoreNoteName) {
        // Example: note name "note", nickname "nick" and user name "u1" give "note"; with
        // ignoreNoteName true they give "nick"; with an empty nickname as well they give "u1".
        if (!ignoreNoteName && !TextUtils.isEmpty(noteName)) {
            return noteName;
        }
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    /** Takes the other's profile, and the blacklist, no-disturb and friend facts when asked. */
    public void updateFrom(UserEntity other, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        // userName, appKey, avatarPath, star, status and the other server-only fields keep this
        // entity's values; every profile field listed here is overwritten, including with null.
        userID = other.userID;
        nickname = other.nickname;
        signature = other.signature;
        gender = other.gender;
        genderString = other.genderString;
        region = other.region;
        address = other.address;
        birthday = other.birthday;
        avatar = other.avatar;
        mTime = other.mTime;
        if (withBlacklist) {
            blacklist = other.blacklist;
        }
        if (withNoDisturb) {
            noDisturb = other.noDisturb;
        }
        // Note name and note text go with the friend flag, so a refresh without friend info leaves
        // the local notes untouched.
        if (withFriendInfo) {
            friend = other.friend;
            noteName = other.noteName;
            noteText = other.noteText;
        }
    }

    @Override
    public void removeFromFriendList(BasicCallback callback) {
        RequestTask.removeFriend(this, callback);
    }

    /** The same user: same user name and app key. */
    @Override
    public boolean equals(Object other) {
        return other instanceof UserEntity && TextUtils.equals(userName, ((UserEntity) other).userName)
                && TextUtils.equals(appKey, ((UserEntity) other).appKey);
    }

    @Override
    public int hashCode() {
        // Hashing only the user name stays consistent with equals, which also compares app key; a
        // null user name hashes as the text "null".
        return String.valueOf(userName).hashCode();
    }

    @Override
    public String toString() {
        return "UserEntity{userName=" + userName + ", nickname=" + nickname + ", friend=" + friend + "}";
    }
}
