/*
 * Routes clicks on the fragment's shared controls to fragment actions by view id, and forwards
 * every other view to the fragment's own onViewClick handler.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.app.Activity;
import android.view.View;

import com.bralefen.sdk.base.R;

class ButtonClickListener implements View.OnClickListener {
    final BaseInteractFragment fragment;

    ButtonClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view's context is cast to Activity, so a share button must sit in a view whose
        // context is an Activity.
        if (view.getId() == R.id.btn_share) {
            fragment.onClickShare(((Activity) view.getContext()));
        } else if (view.getId() == R.id.layout_close) {
            fragment.closeFragment();
        }else if(view.getId() == R.id.layout_income){
            fragment.openRankList();
        } else if(view.getId() == R.id.landspace_btn_out) {
            fragment.switchFullScreen(true);
        }else if(view.getId() == R.id.landspace_btn_in){
            fragment.switchFullScreen(false);
        }  else {
            // Any id not matched above falls through here, so the fragment can handle its own
            // extra buttons.
            fragment.onViewClick(view);
        }
    }
}
