// Stand-in for the unserved Sina Weibo SDK (share/sign-in): keeps the sign-in token in SharedPreferences.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

    private static final String PREFS = "weibo_access_token";

    /**
     * Stores only the uid, the token and the expiry time, whereas the Weibo SDK's keeper also
     * saves the refresh token.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setExpiresTime(sp.getLong("expires_in", 0));
        return token;
    }
}
