/*
 * Full-screen dialog that logs the user in with the stored partner id and token and reports the
 * outcome as a LoginListener code. login sends an activation request when no user is logged in,
 * and a fast-login request otherwise. The reply goes to ActivePartnerListener or
 * FastLoginListener, which call back into onLoginSuccess, showLoginFailed and dismissLoginDialog.
 * The content view is chosen from SDKCore's login style, shown while a request is pending, and
 * hidden by dismissLoginDialog and cancel. silentLogin sends the same requests without a dialog.
 */
package com.bralefen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbaseui.dialog.CommonDialog;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.blacklist.BlackManager;

public class LoginDialog extends CommonDialog {
    private static final String TAG = "LoginDialog";
    /**
     * Bound to the main looper, so the delayed DismissTask runs on the UI thread whichever thread
     * onLoginSuccess is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CommonLoginView loginView;
    /**
     * Cleared by disableDismissDelay; when it is true and the style is black-full, dismissal after
     * a success waits 1500 ms.
     */
    private boolean dismissDelayEnabled = true;
    /**
     * Package-visible so the request listeners can report results; this class never null-checks
     * it.
     */
    LoginListener listener;

    private LoginDialog(Activity activity, LoginListener listener) {
        super(activity);
        setOwnerActivity(activity);
        this.listener = listener;
        // Unknown styles fall back to HJLoginView, the same view that the original style uses.
        switch (SDKCore.getInstance().loginStyle) {
            case SDKCore.LOGIN_STYLE_ORIGINAL:
                loginView = new HJLoginView(activity);
                break;
            case SDKCore.LOGIN_STYLE_BLACK_FULL:
                loginView = new BlackFullLoginView(activity);
                break;
            default:
                loginView = new HJLoginView(activity);
                break;
        }
        setContentView(loginView);
    }

    @Override
    protected void initDialogAttrs(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public void login() {
        LogUtils.d(TAG, "isLogin:", UserUtils.isLogin(), ",UserManager.isLoginSuccess:", UserManager.isLoginSuccess);
        // A user who is already logged in only needs a fast login; otherwise the partner account
        // is activated first.
        if (!UserUtils.isLogin()) {
            //先登录partner
            activePartnerLogin();
        } else {
            fastLogin();
        }
    }

    private void activePartnerLogin() {
        // Missing partner info, or an empty id or token, ends the attempt at once with
        // LOGIN_INFO_BAD, and no request is sent.
        if (UserManager.getInstance().getPartnerInfo() == null
                || TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyID)
                || TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyToken)) {
            ToastUtils.showShort(getOwnerActivity(), R.string.hj_ui_login_failed);
            listener.onLoginResult(LoginListener.LOGIN_INFO_BAD);
            dismissLoginDialog();
            return;
        }
        EventAgentWrapper.onLogingSuccessEvent(getOwnerActivity(), AppConstants.PARTNER_SOURCE);
        ActivePartnerListener activePartnerListener = new ActivePartnerListener(LoginDialog.this);
        UserHttpManager.getInstance().active(UserManager.getInstance().getPartnerInfo().thirdPartyID, AppConstants.PARTNER_SOURCE,
                UserManager.getInstance().getPartnerInfo().thirdPartyToken, activePartnerListener);
        // The loading view is shown after the request is queued; the reply hides it later through
        // dismissLoginDialog.
        showLoading("");
    }

    private void fastLogin() {
        if (UserManager.getInstance().getPartnerInfo() == null
                || TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyID)
                || TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyToken)) {
            ToastUtils.showShort(getOwnerActivity(), R.string.hj_ui_login_failed);
            listener.onLoginResult(LoginListener.LOGIN_INFO_BAD);
            dismissLoginDialog();
            return;
        }

        FastLoginListener fastLoginListener = new FastLoginListener(LoginDialog.this);
        UserHttpManager.getInstance().fastLogin(fastLoginListener);
        showLoading("");
    }

    @Override
    public void onBackPressed() {
        // The listener hears LOGIN_CANCEL and the dialog is dismissed before the default back
        // handling runs.
        onLoginCancelled();
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        // The content view is hidden so that its loading animation does not keep running after
        // cancel.
        loginView.hide();
        super.cancel();
    }

    private void showLoading(String tips) {
        // The tips text is not used; only the content view's show is called.
        loginView.show();
    }

    private void onLoginCancelled() {
        ToastUtils.showShort(getOwnerActivity(), R.string.hj_ui_login_cancel);
        listener.onLoginResult(LoginListener.LOGIN_CANCEL);
        dismissLoginDialog();
    }

    public void disableDismissDelay() {
        dismissDelayEnabled = false;
    }

    /**
     * Reports success first, then tells the partner callback with the current user id, then
     * refreshes the blacklist, starts push and initializes payment before scheduling dismissal.
     */
    final void onLoginSuccess() {
        listener.onLoginResult(LoginListener.LOGIN_SUCCESS);
        PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
        if (callback != null) {
            String uid = UserUtils.getUserId();
            callback.onPartnerLoginSuccess(UserManager.getInstance().getPartnerInfo().thirdPartyID, UserManager.getInstance().getPartnerInfo().thirdPartyToken, uid);
        }
        //更新黑名单
        BlackManager.getInstance().updateDatabaseBlackList();
        //推送
        PushHelper.getInstance().init();

        //初始化支付
        PayHelper.initPayType(new LoginPayInitListener(LoginDialog.this), false);

        // Example: with dismissDelayEnabled true and the black-full style the delay is 1500 ms;
        // with the delay disabled, or with any other style, it is 0 ms.
        int delay = dismissDelayEnabled && SDKCore.getInstance().loginStyle == SDKCore.LOGIN_STYLE_BLACK_FULL ? 1500 : 0;
        LogUtils.d(TAG, "loginSucResult");
        // The dismissal goes through the handler even with a zero delay, so it runs after the
        // current message has finished.
        handler.postDelayed(new DismissTask(LoginDialog.this), delay);
    }

    void showLoginFailed(int errorCode) {
        ToastUtils.showShort(getOwnerActivity(), R.string.hj_ui_login_failed);
    }

    final void dismissLoginDialog() {
        // Dismissal is skipped once the owner activity is finishing.
        if (isContextValid(getOwnerActivity())) {
            try {
                loginView.hide();
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static LoginDialog newInstance(Activity activity, LoginListener listener) {
        return new LoginDialog(activity, listener);
    }

    private boolean isContextValid(Activity activity) {
        LogUtils.i(TAG,"isValidContext: isFinishing-->"+activity.isFinishing());
        return !activity.isFinishing();
    }

    /**
     * Logs in without any UI. The listener may be null, and bad partner info reports
     * LOGIN_INFO_BAD without sending a request.
     */
    public static void silentLogin(LoginListener listener) {
        if (UserManager.getInstance().getPartnerInfo() == null ||
                TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyID) ||
                TextUtils.isEmpty(UserManager.getInstance().getPartnerInfo().thirdPartyToken)) {
            if (listener != null) {
                listener.onLoginResult(LoginListener.LOGIN_INFO_BAD);
            }

            return;
        }

        SilentLoginListener silentLoginListener = new SilentLoginListener(listener);
        // Same branch as login: activation when nobody is logged in, fast login otherwise, and
        // both replies go to one SilentLoginListener.
        if (!UserUtils.isLogin()) {
            UserHttpManager.getInstance().active(UserManager.getInstance().getPartnerInfo().thirdPartyID, AppConstants.PARTNER_SOURCE,
                    UserManager.getInstance().getPartnerInfo().thirdPartyToken, silentLoginListener);
        } else {
            UserHttpManager.getInstance().fastLogin(silentLoginListener);
        }
    }
}
