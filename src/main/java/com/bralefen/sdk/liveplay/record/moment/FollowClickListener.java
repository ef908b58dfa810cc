/*
 * Follows the user whose id the adapter stored as the tapped view's tag, through the SDK's follow
 * call. It acts only when the tag is non-empty and the adapter's context is an Activity. It
 * changes no view itself; the header switches to the followed state only when MomentActivity
 * receives a successful FOLLOW UserBean event.
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.shell.HJSDK;

class FollowClickListener implements View.OnClickListener {
    final MomentAdapter adapter;

    FollowClickListener(MomentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String userid = (String) v.getTag();
        if (!TextUtils.isEmpty(userid)) {
            if (adapter.context instanceof Activity) {
                HJSDK.Favorite.followUser((Activity) adapter.context, userid);
            }
        }
    }
}
