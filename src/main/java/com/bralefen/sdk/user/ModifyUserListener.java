/*
 * Applies a profile edit locally once the server accepts it. The edit is the JSON string kept from
 * the request; on success each known key in it is written to UserUtils, copied into a fresh
 * AuthorBean, announced as a MODIFYEUSER UserBean, saved through UserManager and handed to the
 * optional callback. On failure the callback is told first, then httpManager checks the error
 * number for a token problem and a MODIFYEUSER event with the error is posted.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyUserListener implements ModelRequestListener<BaseBean> {

    final String json;
    final PartnerResultCallback callback;
    final UserHttpManager httpManager;

    ModifyUserListener(UserHttpManager httpManager, String json, PartnerResultCallback callback) {
        this.httpManager = httpManager;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void onResponse(BaseBean moduleObj) {
        handleModifyResponse(moduleObj);
    }

    public void handleModifyResponse(BaseBean response) {
        try {
            // A malformed json string throws here and lands in the catch below, so nothing is
            // stored, posted or reported to the callback.
            JSONObject j = new JSONObject(json);
            if (j != null) {
                // Only keys present in json are filled; e.g. {"nickname":"x"} yields a bean with
                // just nickname set and every other field as the new AuthorBean had it.
                AuthorBean a = new AuthorBean();
                if (j.has("nickname")) {
                    // optString turns non-string values into text, e.g. a number 5 becomes "5";
                    // each value is then read back from UserUtils, so the bean holds what was
                    // stored.
                    UserUtils.setUserNickname(j.optString("nickname"));
                    a.nickname = UserUtils.getUserNickname();
                }
                if (j.has("signature")) {
                    UserUtils.setUserSignture(j.optString("signature"));
                    a.signature = UserUtils.getUserSignture();
                }
                if (j.has("astro")) {
                    UserUtils.setUserAstro(j.optString("astro"));
                    a.astro = UserUtils.getUserAstro();
                }
                if (j.has("location")) {
                    UserUtils.setUserLocation(j.optString("location"));
                    a.location = UserUtils.getUserLocation();
                }
                if (j.has("gender")) {
                    UserUtils.setUserGender(j.optString("gender"));
                    a.gender = UserUtils.getUserGender();
                }
                if (j.has("avatar")) {
                    UserUtils.setUserAvatar(j.optString("avatar"));
                    a.avatar = UserUtils.getUserAvatar();
                }
                if (j.has("avatar_l")) {
                    UserUtils.setUserAvatarL(j.optString("avatar_l"));
                    a.avatar_l = UserUtils.getUserAvatarL();
                }
                UserBean b = new UserBean(UserState.MODIFYEUSER);
                // The event carries only the server's error number; the edited fields travel
                // through saveUser and the callback.
                b.errno = response.errno;
                EventBusManager.post(b);
                UserManager.saveUser(a);
                if (callback != null) {
                    callback.onSuccess(a);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (callback != null) {
            callback.onFailure(errno, msg);
        }
        LogUtils.d("UserHttpManager", "modifyUser:msg=" + msg + "errno=" + errno);
        httpManager.checkTokenInvalid(errno);
        UserBean b = new UserBean(UserState.MODIFYEUSER);
        b.errno = errno;
        b.errmsg = msg;
        EventBusManager.post(b);
    }

}
