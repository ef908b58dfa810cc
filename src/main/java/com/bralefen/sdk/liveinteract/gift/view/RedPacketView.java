/*
 * A red packet graphic whose amount label shrinks and moves up as the number gets longer, so up to
 * four digits fit.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.DensityUtil;

public class RedPacketView extends RelativeLayout {

    private final TextView amountView;

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hj_ui_live_interact_red_packet_anim, this,
                true);
        amountView = (TextView) findViewById(R.id.red_packet_amount);
    }

    /**
     * Clamps the amount to the range 1 to 9999 first, so zero or negative values show 1. Text size
     * in sp and bottom margin in dp come from the digit count; e.g. 250 has three digits and gets
     * 12sp with a 5dp margin, while 9999 gets 10sp and 6dp.
     */
    public void setAmount(int amount) {
        if (amount <= 0) {
            amount = 1;
        } else if (amount > 9999) {
            amount = 9999;
        }
        final String numberText = String.valueOf(amount);
        int textSize;
        int textViewBottomMargin;
        if (numberText.length() == 1) {
            textSize = 16;
            textViewBottomMargin = 3;
        } else if (numberText.length() == 2) {
            textSize = 14;
            textViewBottomMargin = 4;
        } else if (numberText.length() == 3) {
            textSize = 12;
            textViewBottomMargin = 5;
        } else if (numberText.length() == 4) {
            textSize = 10;
            textViewBottomMargin = 6;
        } else {
            textSize = 10;
            textViewBottomMargin = 3;
        }
        amountView.setTextSize(textSize);
        RelativeLayout.LayoutParams params = (LayoutParams) amountView.getLayoutParams();
        // The margin is applied only when the label already has layout params.
        if (params != null) {
            params.setMargins(0, 0, 0, (int) DensityUtil.dp2px(getContext(),
                    textViewBottomMargin));
            amountView.setLayoutParams(params);
        }
        amountView.setText(numberText);
    }
}
