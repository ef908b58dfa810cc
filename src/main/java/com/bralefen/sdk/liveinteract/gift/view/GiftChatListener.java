package com.bralefen.sdk.liveinteract.gift.view;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.gift.callback.ChatMessageListener;

// a red packet was sent from the dialog: its chat row goes to the room, and the balance is fetched again
class GiftChatListener implements ChatMessageListener {
    final GiftView giftView;

    GiftChatListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onChatMessage(ChatBean bean) {
        if (giftView.giftCallBack != null) {
            giftView.giftCallBack.onGiftSendSuccess(bean);
        }
        giftView.refreshBalance();
    }
}
