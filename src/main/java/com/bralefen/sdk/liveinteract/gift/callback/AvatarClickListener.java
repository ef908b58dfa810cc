/*
 * Receives the clicked avatar view together with its AuthorBean.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

import android.view.View;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

public interface AvatarClickListener {
    void onAvatarViewClick(View view, AuthorBean author);
}
