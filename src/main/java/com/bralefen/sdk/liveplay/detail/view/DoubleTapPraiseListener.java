/*
 * Treats two taps on the video less than 300 ms apart as a praise: taps at 1000 and 1200 ms
 * trigger it, while taps at 1000 and 1400 ms only record 1400 as the new first tap.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.user.UserManager;

class DoubleTapPraiseListener implements View.OnClickListener {

    final DetailVideoHeader header;

    DoubleTapPraiseListener(DetailVideoHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - header.lastClickTime < 300) {
            header.playPraiseAnimation();
            // Only an unfavorited feed is sent to UserManager.addFavorite; an already favorited
            // one shows a toast instead, and the animation plays either way.
            if (!header.focusInfo.getRealFeed().favorited) {
                UserManager.getInstance().addFavorite(header.focusInfo.getRealFeed().relateid);
            } else {
                ToastUtils.showShort(header.context, header.context.getString(R.string.hj_ui_praise_done));
            }
        } else {
            header.lastClickTime = System.currentTimeMillis();
        }
    }
}
