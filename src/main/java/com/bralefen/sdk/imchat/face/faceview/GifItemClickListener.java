/*
 * Sends a tapped GIF through FaceView's action listener when the user's level reaches the item's
 * minLevel; otherwise shows a short toast. The level is read at tap time, so items shown locked by
 * FaceAdapter cannot be sent.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.face.model.EmojiItem;
import com.bralefen.sdk.imchat.face.view.GifGridView;

class GifItemClickListener implements AdapterView.OnItemClickListener {
    final FaceView faceView;
    final GifGridView gifGridView;

    GifItemClickListener(FaceView faceView, GifGridView gifGridView) {
        this.faceView = faceView;
        this.gifGridView = gifGridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item comes from the FaceAdapter attached in addGifPage, indexed by the tapped
        // adapter position.
        EmojiItem emojiItem = (EmojiItem) gifGridView.getAdapter().getItem(position);
        if (emojiItem.minLevel <= UserUtils.getUserLevel()) {
            if (faceView.emojiSendListener != null) {
                faceView.emojiSendListener.sendGif(emojiItem);
            }
        } else {
            ToastUtils.showShort(faceView.getContext(), "你的等级不够哦！");
        }
    }
}
