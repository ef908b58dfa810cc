/*
 * Forwards a tap on the entry banner to the registered listener, along with the anchor currently
 * shown, and does nothing until both have been set.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.view.View;

class TuhaoEnterClickListener implements View.OnClickListener {

    final TuhaoEnterView owner;

    TuhaoEnterClickListener(TuhaoEnterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null && owner.anchor != null) {
            owner.clickListener.onTuhaoClick(owner.anchor);
        }
    }
}
