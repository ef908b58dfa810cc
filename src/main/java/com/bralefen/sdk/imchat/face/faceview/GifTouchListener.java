/*
 * Passes drag movement inside a GifGridView on to FaceView's touch listener and marks the hovered
 * cell. Each move selects the cell at toPosition and deselects the one at fromPosition, using the
 * ViewHolder tag that FaceAdapter set. A clear deselects both cells and fires onEmojiReset.
 * Missing children or tags are skipped, and nothing is sent when FaceView has no touch listener.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.view.View;

import com.bralefen.sdk.imchat.face.model.EmojiItem;
import com.bralefen.sdk.imchat.face.view.GifGridTouchMoveListener;
import com.bralefen.sdk.imchat.face.view.GifGridView;

class GifTouchListener implements GifGridTouchMoveListener {
    final FaceView faceView;
    final GifGridView gifGridView;

    GifTouchListener(FaceView faceView, GifGridView gifGridView) {
        this.faceView = faceView;
        this.gifGridView = gifGridView;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition, float toX, float toY, float leftTopX, float leftTopY) {
        // 选中 toPosition 处的表情,取消 fromPosition 处的选中
        EmojiItem emojiItem = (EmojiItem) gifGridView.getAdapter().getItem(toPosition);

        // getChildAt indexes the grid's currently attached children, so toPosition is treated here
        // as a child index.
        View toItemView = gifGridView.getChildAt(toPosition);
        if (toItemView != null) {
            FaceAdapter.ViewHolder holder = (FaceAdapter.ViewHolder) toItemView.getTag();
            if (holder != null) {
                holder.layout.setSelected(true);
            }
        }

        // Deselecting runs after selecting, so when fromPosition equals toPosition that cell ends
        // up deselected.
        View fromItemView = gifGridView.getChildAt(fromPosition);
        if (fromItemView != null) {
            FaceAdapter.ViewHolder holder2 = (FaceAdapter.ViewHolder) fromItemView.getTag();
            if (holder2 != null) {
                holder2.layout.setSelected(false);
            }
        }

        if (faceView.touchListener != null) {
            // The dragged item comes from the adapter at toPosition, together with the drop and
            // top-left coordinates reported by the grid.
            faceView.touchListener.onEmojiDrag(emojiItem, toPosition, toX, toY, leftTopX, leftTopY);
        }
    }

    @Override
    public void onItemCleared(int fromPosition, int toPosition) {
        View toItemView = gifGridView.getChildAt(toPosition);
        if (toItemView != null) {
            FaceAdapter.ViewHolder holder = (FaceAdapter.ViewHolder) toItemView.getTag();
            if (holder != null) {
                holder.layout.setSelected(false);
            }
        }

        View fromItemView = gifGridView.getChildAt(fromPosition);
        if (fromItemView != null) {
            FaceAdapter.ViewHolder holder2 = (FaceAdapter.ViewHolder) fromItemView.getTag();
            if (holder2 != null) {
                holder2.layout.setSelected(false);
            }
        }

        if (faceView.touchListener != null) {
            faceView.touchListener.onEmojiReset();
        }
    }
}
