/*
 * Forwards every click on the praise button to the fragment's praise handler.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;

class PraiseClickListener implements View.OnClickListener{
    final BaseInteractFragment fragment;

    PraiseClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onClickPraise();
    }
}
