package com.bralefen.sdk.login;

/**
 * 登录结果回调接口
 */
public interface LoginListener {
    /**
     * 登录成功
     */
    int LOGIN_SUCCESS = 0;

    /**
     * 信息无效
     */
    int LOGIN_INFO_BAD = 2001;
    /**
     * 未知原因失败
     */
    int LOGIN_ERROR_UNKNOWN = 2002;

    /**
     * 已取消
     */
    int LOGIN_CANCEL = 2003;

    /**
     * 服务器返回错误信息
     */
    int LOGIN_ERROR_SERVER = 2005;

    int LOGIN_ERROR_PARTNER = 2006;

    /**
     * 登录结果回调
     *
     * @param errno 错误码
     */
    void onLoginResult(int errno);
}
