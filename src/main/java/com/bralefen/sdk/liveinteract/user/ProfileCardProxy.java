/*
 * Passes profile-card actions to the CustomizedProfileCardCallback registered on SDKCore, then
 * fills the card from the network. showProfileCard first opens the card with what is known
 * locally: the signed-in user's avatar, level and gender for their own card, or only the id and
 * name for anyone else. It then starts a request, and SelfProfileCallback or UserProfileCallback
 * later calls requestSuccess or requestFail. Each forwarding method reads the callback at call
 * time and does nothing when none is registered.
 */
package com.bralefen.sdk.liveinteract.user;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.CustomizedProfileCardCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.UserHttpManager;

public class ProfileCardProxy implements CustomizedProfileCardCallback {
    private String userId;
    private String userName;

    public ProfileCardProxy(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    private void requestSelfProfile() {
        HttpClient.addRequest(new ModelRequest(HttpConstant.Login.getMe, new SelfProfileCallback(this)));
    }

    private void requestUserProfile(String userId) {
        UserHttpManager.getInstance().getUser(userId, new UserProfileCallback(this));
    }


    /**
     * Maps gender text to the int the callback expects, ignoring case: "F" gives 1, "m" gives 0,
     * and anything else, including null, gives -1.
     */
    final int genderToInt(String gender) {
        return "F".equalsIgnoreCase(gender) ? 1 : ("M".equalsIgnoreCase(gender) ? 0 : -1);
    }


    public void showProfileCard(Activity activity) {
        // TextUtils.equals counts two nulls as equal, so a null id with no signed-in user also
        // takes this branch.
        if (TextUtils.equals(UserUtils.getUserId(), userId)) {
            showDialog(activity, userId, userName, UserUtils.getUserAvatar(), 0, UserUtils.getUserLevel(), genderToInt(UserUtils.getUserGender()));
            requestSelfProfile();
        } else {
            // Another user's card opens with no avatar, zero followers and level, and gender -1.
            // The request below then supplies the real values.
            showDialog(activity, userId, userName, null, 0, 0, -1);
            requestUserProfile(userId);
        }
    }

    @Override
    public void showDialog(Activity activity, String userId, String userName, String avatar, int followers, int level, int gender) {
        // Any card still open is dismissed through the registered callback before the new one is
        // shown.
        dismissDialog();
        CustomizedProfileCardCallback cb = SDKCore.getInstance().mProfileCardCallback;
        if (cb != null) {
            cb.showDialog(activity, userId, userName, avatar, followers, level, gender);
        }
    }

    @Override
    public void requestSuccess(String userId, String userName, String avatar, int followers, int level, int gender) {
        CustomizedProfileCardCallback cb = SDKCore.getInstance().mProfileCardCallback;
        if (cb != null) {
            cb.requestSuccess(userId, userName, avatar, followers, level, gender);
        }
    }

    @Override
    public void requestFail() {
        CustomizedProfileCardCallback cb = SDKCore.getInstance().mProfileCardCallback;
        if (cb != null) {
            cb.requestFail();
        }
    }

    @Override
    public void dismissDialog() {
        CustomizedProfileCardCallback cb = SDKCore.getInstance().mProfileCardCallback;
        if (cb != null) {
            cb.dismissDialog();
        }
    }
}
