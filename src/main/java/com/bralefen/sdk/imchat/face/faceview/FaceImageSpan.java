/*
 * Marks a run of text as a face image drawn from a bitmap, adding nothing to ImageSpan.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 文本中的表情图片
 */
public class FaceImageSpan extends ImageSpan {

    public FaceImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
