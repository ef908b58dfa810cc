/*
 * Connects gift panel events to the live fragment. While the gift panel is open, the consume
 * dialog and red packet views are hidden, and they are restored when it closes. After a gift is
 * sent, the code updates the author's income display, the chat list, the gift animation and
 * notices. A red packet that is sent is recorded as an analytics event.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.liveinteract.gift.view.GiftView;

import java.util.HashMap;

class GiftEventListener implements GiftView.GiftCallBack {
    final BaseInteractFragment fragment;

    GiftEventListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGiftPanelShow() {
        // Showing the panel hides the three overlays with false. onGiftPanelHide brings them back
        // with true.
        fragment.showGiftConsumeDialog(false);
        fragment.showRedPacketAnnouncement(false);
        fragment.showRedPacketProcessorView(false);
    }

    @Override
    public void onGiftSend(GiftBean giftBean, int gifType, String relateId, ChatBean chatBean) {

    }

    @Override
    public void onGiftPanelHide() {
        fragment.showGiftConsumeDialog(true);
        fragment.showRedPacketAnnouncement(true);
        fragment.showRedPacketProcessorView(true);
    }

    @Override
    public void onGiftSendSuccess(ChatBean chatBean) {
        if(chatBean == null){
            return;
        }
        // A success with no sender or no receiver is ignored.
        if (chatBean.sender != null && chatBean.receiver != null) {
            // giftInfo is checked before redBean, so a bean that carries both is handled only as a
            // gift.
            if(chatBean.giftInfo != null){
                // 增加自己收到礼物总额
                if (fragment.mAuthorBean != null && TextUtils.equals(fragment.mAuthorBean.uid, chatBean.receiver.uid)) {
                    if (fragment.incomeView != null) {
                        // The discounted price is added to the running total. For example, a total
                        // of 100 and a gift worth 20 after discount updates the income to 120.
                        fragment.updateIncome(chatBean.giftInfo.getAfterDiscountPrice() + fragment.mTotalIncome, false);
                    }
                }
                if (fragment.mChatManager != null)
                    fragment.mChatManager.addCommentData(chatBean);
                fragment.onGiftSent();
                if (fragment.giftAnimManager != null)
                    fragment.giftAnimManager.dispatchGift(chatBean);

            }else if(chatBean.redBean != null){
                // The red packet amount is sent as a string under the "account" key of the
                // analytics event.
                HashMap<String,String> map = new HashMap<>();
                map.put("account", String.valueOf(chatBean.redBean.amount));
                EventAgentWrapper.onEvent(fragment.getActivity(), "audience_gift_redpacket_send_success",map);

            }
        }
    }

    @Override
    public void onGiftNotice(ChatBean chatBean) {
        if (fragment.mNoticeAnimView != null)
            fragment.mNoticeAnimView.enqueueNotice(chatBean, true);
    }
}
