/*
 * Runs the caller's callback once the SDK login check succeeds. It wraps the callback in a
 * LoginResultListener and passes it to HJSDK.Login.checkLogin, and shows the exception message as
 * a toast if the check cannot start.
 */
package com.bralefen.sdk.user.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;

public class LoginHelper {

    public interface LoginCallback {
        void onLoginSuccess();
    }

    public static void runWhenLoggedIn(Context context, LoginCallback callback) {
        // A context that is not an Activity is ignored, and the callback never runs.
        if (context instanceof Activity) {
            try {
                HJSDK.Login.checkLogin((Activity) context, new LoginResultListener(callback));
            } catch (HjSdkException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showShort(context, e.getMessage());
                }
            }
        }
    }
}
