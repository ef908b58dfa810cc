/*
 * Lets a partner receive a user's profile data or a failure, and show and dismiss its own profile
 * card dialog.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

public interface CustomizedProfileCardCallback {

    /**
     * Values passed as the gender argument.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_UNKNOWN = -1;

    void requestSuccess(String uid, String name, String avatar, int gender, int level, int followers);

    void requestFail();

    void showDialog(Activity activity, String uid, String name, String avatar, int gender, int level, int followers);

    void dismissDialog();
}
