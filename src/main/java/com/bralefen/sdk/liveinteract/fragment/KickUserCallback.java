/*
 * After a user is kicked, removes that user from the fragment by id.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.liveinteract.user.KickUserListener;

class KickUserCallback implements KickUserListener{
    final BaseInteractFragment fragment;

    KickUserCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void kickSuccess(String userId) {
        fragment.removeUser(userId);
    }
}
