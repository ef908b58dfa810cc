/*
 * Forwards a click on an effect cell to the adapter's toggleItem, using the item index fixed when
 * the cell was bound.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final FaceuLayout.FaceuAdapter adapter;
    final int itemPosition;

    ItemClickListener(FaceuLayout.FaceuAdapter adapter, int itemPosition) {
        this.adapter = adapter;
        this.itemPosition = itemPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleItem(itemPosition);
    }
}
