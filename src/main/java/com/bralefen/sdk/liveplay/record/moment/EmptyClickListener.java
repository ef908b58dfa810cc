/*
 * Click listener with an empty onClick; the adapter attaches it to avatars, the header row and the
 * followed button.
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MomentAdapter adapter;

    EmptyClickListener(MomentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
