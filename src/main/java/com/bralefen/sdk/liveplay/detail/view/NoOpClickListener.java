/*
 * Click listener with an empty handler; ReplyCommentAdapter attaches it to reply avatars, so taps
 * on them do nothing.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{

    final ReplyCommentAdapter adapter;

    NoOpClickListener(ReplyCommentAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }

}
