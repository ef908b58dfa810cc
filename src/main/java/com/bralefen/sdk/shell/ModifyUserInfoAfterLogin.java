/*
 * Applies a user-info change once login completes: each map entry becomes a string field of a JSON
 * object, which is then sent as text to modifyUser.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyUserInfoAfterLogin implements LoginListener {
    final PartnerResultCallback resultCallback;
    /**
     * A raw map whose keys and values are read only through toString.
     */
    final Map mapUserInfo;

    ModifyUserInfoAfterLogin(PartnerResultCallback resultCallback, Map mapUserInfo) {
        this.resultCallback = resultCallback;
        this.mapUserInfo = mapUserInfo;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        LogUtils.d("HJSDK", "modifyUserInfo:onLoginResult:loginResultCode:" + loginResultCode);
        if (loginResultCode == 0) {
            // For example, a map {name=a, age=30} becomes {"name":"a","age":"30"}, so the number
            // is sent as a string.
            JSONObject params = new JSONObject();
            try {
                Iterator entries = mapUserInfo.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    params.put(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The second argument is null here, and resultCallback receives the outcome directly.
            UserHttpManager.getInstance().modifyUser(params.toString(), null, resultCallback);
        } else {
            // On a nonzero login code, no request is built and only this failure is reported.
            if (resultCallback != null) {
                resultCallback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
