/*
 * Turns taps on a reply row's reply or delete button into a Handler message carrying the ReplyBean
 * found at the row position stored in the button's tag.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.os.Message;
import android.view.View;

import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveplay.R;

class ReplyActionListener implements View.OnClickListener{

    final ReplyCommentAdapter adapter;

    ReplyActionListener(ReplyCommentAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int action = 0;
        int id = v.getId();
        if (id == R.id.replay_comment_reply){
            action = ReplyCommentAdapter.REPLY_ACTION;
        }else if(id == R.id.replay_comment_delete){
            action = ReplyCommentAdapter.DELETE_ACTION;
        }
        // Any other view id leaves action at 0 and sends nothing; otherwise what is REPLY_ACTION
        // 10001 or DELETE_ACTION 10002 and obj is the bean.
        if(action > 0){
            Message msg = adapter.handler.obtainMessage();
            Integer position = (Integer)v.getTag();
            ReplyBean bean = adapter.replies.get(position);
            msg.what = action;
            msg.obj = bean;
            adapter.handler.sendMessage(msg);
        }
    }
}
