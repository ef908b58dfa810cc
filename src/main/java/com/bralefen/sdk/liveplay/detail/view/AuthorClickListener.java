/*
 * Click listener for the header's author label, holding the header it was created for.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

class AuthorClickListener implements View.OnClickListener {

    final DetailVideoHeader header;

    AuthorClickListener(DetailVideoHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
    }
}
