package com.bralefen.sdk.liveinteract.gift.view;

import android.os.CountDownTimer;
import android.view.View;

// the combo button counts down in tenths of a second (30 .. 1); at the end the send button comes back
class GiftCountDownTimer extends CountDownTimer {
    final GiftView giftView;

    GiftCountDownTimer(GiftView giftView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.giftView = giftView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        giftView.burstView.setText(String.valueOf((millisUntilFinished + 99) / 100));
    }

    @Override
    public void onFinish() {
        giftView.burstView.setVisibility(View.GONE);
        giftView.sendButton.setVisibility(View.VISIBLE);
    }
}
