/*
 * Handles a tap on one title. When clicks are enabled, it marks the tapped title selected, clears
 * the others and reports the tapped position. Matching is by view id, which createTitleView sets
 * to the title's index, so the id and the position agree.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final ViewPagerTitleIndicator owner;

    TitleClickListener(ViewPagerTitleIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.clickEnabled) {
            return;
        }
        for (int i = 0; i < owner.titleRow.getChildCount(); i++) {
            View pager = owner.titleRow.getChildAt(i);
            if (pager.getId() != v.getId()) {
                pager.setSelected(false);
            } else {
                pager.setSelected(true);
                if (owner.titleListener != null) {
                    owner.titleListener.onTitleSelected(i);
                }
            }
        }
    }
}
