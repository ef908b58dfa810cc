/*
 * Integer result codes shared by the SDK's request and login handling. Zero means success, and
 * each other value names one failure case.
 */
package com.bralefen.sdk.hjbase;

public class ApiError {
    public static final int ERR_SUCCESS = 0;
    public static final int ERROR_HAS_NO_RIGHT = 1613;
    public static final int ERROR_LOGIN_FAILD = 1160;
    public static final int ERROR_BE_KICK=1621;

    // 第三方登录返回码
    public static final int LOGIN_CANCEL = 2003;
    public static final int LOGIN_ERROR_PARTNER = 2006;
    public static final int LOGIN_ERROR_SERVER = 2005;
    public static final int LOGIN_ERROR_UNKNOWN = 2002;
    public static final int LOGIN_INFO_BAD = 2001;
    public static final int ERROR_BAD_PARAM = 2000;

    //第三方token失效
    public static final int ERR_THIRDPARTY_TOKEN_NOT_VALID = 1501;

    /**
     * Stands apart from the block of login and parameter codes from 2000 to 2006 above.
     */
    public static final int ERR_USER_IN_BLCAK_LIST = 2010;
}
