// Stand-in for the unserved Sina Weibo SDK (share/sign-in): a sign-in token (uid, access_token, expiry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        // A null bundle gives an empty token that is never valid here, while the Weibo SDK's
        // parseAccessToken returns null instead.
        if (values != null) {
            t.setUid(values.getString("uid"));
            t.setToken(values.getString("access_token"));
            try {
                t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L);
            } catch (NumberFormatException e) {
                t.setExpiresTime(0);
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
