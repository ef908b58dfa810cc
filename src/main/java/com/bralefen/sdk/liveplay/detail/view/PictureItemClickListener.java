/*
 * Treats two taps on a picture within 300 ms as a double tap. It plays the praise animation and
 * adds the real feed as a favorite, or shows an already-praised toast if the feed is already
 * favorited.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.user.UserManager;

class PictureItemClickListener implements AdapterView.OnItemClickListener{

    final PictureHeaderView owner;

    PictureItemClickListener(PictureHeaderView owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long current = System.currentTimeMillis();
        // lastClickTime is left unchanged on this path, so after a first tap at 1000 ms, taps at
        // 1200 and 1250 both count as double taps.
        if(current - owner.lastClickTime < 300){
            owner.playPraiseAnim();
            if(!owner.feedInfo.getRealFeed().favorited){
                UserManager.getInstance().addFavorite(owner.feedInfo.getRealFeed().relateid);
            }else{
                ToastUtils.showToast(owner.context, owner.context.getString(R.string.hj_ui_praise_done));
            }
            return;
        }
        owner.lastClickTime = System.currentTimeMillis();
    }
}
