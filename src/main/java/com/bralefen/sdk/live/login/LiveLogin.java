/*
 * Thin static wrapper over HJSDK login and user APIs. login starts the SDK's login check and
 * reports success through LoginCallback, and the getters return the current user's fields straight
 * from HJSDK.User.
 */
package com.bralefen.sdk.live.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;

public class LiveLogin {

    /**
     * 启动登陆、注册页。
     *
     * @param context  上下文
     * @param callback 登录成功回调
     */
    public static void login(Context context, LoginCallback callback) {
        // Only an Activity context starts the check; any other context returns with no effect and
        // no callback.
        if (context instanceof Activity) {
            try {
                // The callback is wrapped so that only a success result code reaches
                // onLoginSuccess.
                HJSDK.Login
                        .checkLogin((Activity) context, new LoginResultListener(callback));
            } catch (HjSdkException e) {
                // A failing check prints its stack trace and shows its message as a short toast if
                // the message is non-empty; the callback is never called.
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showShort(context, e.getMessage());
                }
            }
        }
    }

    /**
     * 判断是否登陆。
     *
     * @return 如果已经登陆，返回true.
     */
    public static boolean isLogin() {
        return HJSDK.Login.isLogin();
    }

    /**
     * 获取当前登陆用户的id.
     *
     * @return 登陆用户id.
     */
    public static String getUserId() {
        return HJSDK.User.getUserId();
    }

    /**
     * 获取当前登陆用户的token.
     *
     * @return 登陆用户token.
     */
    public static String getUserToken() {
        return HJSDK.User.getUserToken();
    }

    /**
     * 获取当前登陆用户的昵称.
     *
     * @return 登陆用户昵称.
     */
    public static String getUserNickname() {
        return HJSDK.User.getUserNickname();
    }

    /**
     * 获取当前登陆用户的头像.
     *
     * @return 登陆用户头像.
     */
    public static String getUserAvatar() {
        return HJSDK.User.getUserAvatar();
    }

    /**
     * 获取当前登陆用户的认证信息。
     *
     * @return 登陆用户认证信息
     */
    public static String getUserVerifiedName() {
        return HJSDK.User.getUserVerifiedName();
    }

    /**
     * 用于{@link LiveLogin#login(Context, LoginCallback)}的回调。
     */
    public interface LoginCallback {

        /**
         * 登陆成功。
         */
        void onLoginSuccess();
    }
}
