/*
 * Handles a click on the unavailable effect cell. It deselects every effect, clears the layout's
 * selected flag, shows this cell's highlight and refreshes the list. It then reports onCancel if a
 * listener is set.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.view.View;

class NotUseClickListener implements View.OnClickListener {

    final FaceuLayout.FaceuAdapter adapter;
    final FaceuLayout.FaceuAdapter.ItemViewHolder holder;

    NotUseClickListener(FaceuLayout.FaceuAdapter adapter, FaceuLayout.FaceuAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.owner.clearItemStates();
        adapter.owner.effectSelected = false;
        // The refresh rebinds this cell, and bindItem shows the highlight again because
        // effectSelected is now false.
        holder.selectBackground.setVisibility(View.VISIBLE);
        adapter.owner.adapter.notifyDataSetChanged();
        if (adapter.owner.listener != null) {
            adapter.owner.listener.onCancel();
        }
    }

}
