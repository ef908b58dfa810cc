/*
 * Turns a tap on a plain emoji grid into delete or add calls on FaceView's action listener. The
 * delete key is found by its drawable id, and any item with a non-empty code is added. The two
 * checks are independent, so an item meeting both gets both calls, and a blank filler cell gets
 * neither.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.imchat.face.model.EmojiItem;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final FaceView faceView;
    final GridView view;

    GridItemClickListener(FaceView faceView, GridView view) {
        this.faceView = faceView;
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        EmojiItem emojiItem = (EmojiItem) this.view.getAdapter().getItem(position);

        if (emojiItem.resId == R.drawable.hj_ui_delete_button
                && faceView.emojiSendListener != null) {
            faceView.emojiSendListener.deleteEmoji(emojiItem);
        }
        if (!TextUtils.isEmpty(emojiItem.code)
                && faceView.emojiSendListener != null) {
            faceView.emojiSendListener.addEmoji(emojiItem);
        }
    }
}
