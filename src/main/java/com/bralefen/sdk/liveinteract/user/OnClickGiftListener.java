/*
 * Callback receiving an AuthorBean, registered through setOnClickGiftListener.
 */
package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

public interface OnClickGiftListener {
    void onClickGift(AuthorBean author);
}
