package com.bralefen.sdk.liveplay.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;

/**
 * 登录相关的帮助类
 */
public class LoginHelper {

    /**
     * 登录成功后的回调接口
     *
     */
    public interface LoginCallback {
        /**
         * 登录成功后的回调
         */
        void onLoginSuccess();
    }

    /**
     * 检查登录态并执行登录操作，如果未登录，会唤起登录。
     *
     * @param context 要显示登录 UI 的上下文
     * @param callback 登录成功后的回调接口
     */
    public static void login(Context context, LoginCallback callback) {
        if (context instanceof Activity) {
            try {
                HJSDK.Login.checkLogin((Activity) context, new LoginResultListener(callback));
            } catch (HjSdkException e) {
                e.printStackTrace();
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(context, msg);
                }
            }
        }

    }

    /**
     * 用户是否登录
     *
     * @return true：用户已登录；false：用户未登录
     */
    public static boolean isLoggedIn() {
        return HJSDK.Login.isLogin();
    }

    /**
     * 获取用户 UID
     *
     * @return 登录用户的 UID
     */
    public static String getUserId() {
        return HJSDK.User.getUserId();
    }

    /**
     * 获取用户 token
     *
     * @return 登录用户的 token
     */
    public static String getUserToken() {
        return HJSDK.User.getUserToken();
    }

    /**
     * 获取用户昵称
     *
     * @return 登录用户的 昵称
     */
    public static String getUserNickname() {
        return HJSDK.User.getUserNickname();
    }

    /**
     * 获取用户头像 URL
     *
     * @return 登录用户的 头像 URL
     */
    public static String getUserAvatar() {
        return HJSDK.User.getUserAvatar();
    }

    /**
     * 获取用户认证名
     *
     * @return 登录用户的 认证名
     */
    public static String getUserVerifiedName() {
        return HJSDK.User.getUserVerifiedName();
    }

}
