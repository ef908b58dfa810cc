/*
 * Callback interface with one method that receives a kicked user's id.
 */
package com.bralefen.sdk.liveinteract.user;

public interface KickUserListener {
    public void kickSuccess(String userid);
}
