package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

/**
 * The app as the live SDK's partner for sign-in: the SDK's user is the app's signed-in account (its userId and the
 * session key its login handed out). When there is none, the SDK's request opens the app's login screen and is
 * answered when that screen has gone: true when the user signed in there, false when they went back.
 */
public class LivePartnerLogin implements PartnerLoginCallback, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "LivePartnerLogin";

    private PartnerResultCallback<Boolean> pending;

    public LivePartnerLogin(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public String getPartnerId() {
        UserModel account = PrefController.getAccount();
        return account == null || account.getBody() == null ? "" : account.getBody().userId;
    }

    @Override
    public String getPartnerToken() {
        UserModel account = PrefController.getAccount();
        return account == null || account.getBody() == null ? "" : account.getBody().sessionKey;
    }

    @Override
    public void onPartnerLoginSuccess(String uid, String token, String nickname) {
        Log.d(TAG, "live SDK signed in for account " + uid);
    }

    @Override
    public void onPartnerLoginFail(String errno, String error) {
        Log.d(TAG, "live SDK refused the account's sign-in");
    }

    @Override
    public void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> callback) {
        pending = callback;
        context.startActivity(new Intent(context, LoginActivity.class));
        context.overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof LoginActivity && pending != null) {
            PartnerResultCallback<Boolean> callback = pending;
            pending = null;
            callback.onSuccess(PrefController.getAccount() != null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
