/*
 * Callback receiving a user id, registered through setOnClickToSayListener.
 */
package com.bralefen.sdk.liveinteract.user;

public interface OnClickToSayListener {
    void onClickToSay(String userID);
}
