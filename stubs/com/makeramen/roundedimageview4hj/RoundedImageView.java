// Replacement for the SDK's private fork of makeramen RoundedImageView (not served): hands on to com.makeramen.roundedimageview 2.3.0 and adds the verified/medal badge the SDK sets on avatars.
package com.makeramen.roundedimageview4hj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    private int verifiedType;
    private int medal;
    private boolean small;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVerified(int verifiedType, int medal) {
        setVerified(verifiedType, medal, false);
    }

    public void setVerified(int verifiedType, int medal, boolean small) {
        this.verifiedType = verifiedType;
        this.medal = medal;
        this.small = small;
        invalidate();
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public int getMedal() {
        return medal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (verifiedType <= 0 && medal <= 0) {
            return;
        }
        // a round badge at the lower right: gold for a medal, blue for a verified account
        float r = Math.min(getWidth(), getHeight()) / (small ? 8f : 6f);
        badgePaint.setColor(medal > 0 ? Color.rgb(0xf5, 0xb8, 0x2e) : Color.rgb(0x2e, 0x8b, 0xf5));
        canvas.drawCircle(getWidth() - r, getHeight() - r, r, badgePaint);
    }
}
