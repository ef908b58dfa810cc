/*
 * Handles the server's answer to sending one gift with one combo count. onResponse decodes the
 * body with ResponseDecoder and reads errno and errmsg. Errno 0 leads to onSent; any other code, a
 * null response or a parse error leads to onFailure. onSent lowers the shared balance, the cache
 * and the label and hands a chat row to GiftView's callbacks, while onFailure shows a toast and
 * asks for the balance again.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.codec.ResponseDecoder;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;

import org.json.JSONObject;

/**
 * The answer to WALLET.sendGift: on success the price leaves the balance and the gift's chat row (type 30)
 * goes to the room with its combo number; on failure the server's reason is shown.
 */
class GiftSendCallback implements JsonRequestListener {
    private static final int CHAT_TYPE_GIFT = 30;
    final GiftView giftView;
    final GiftBean gift;
    final int repeatNum;

    GiftSendCallback(GiftView giftView, GiftBean gift, int repeatNum) {
        this.giftView = giftView;
        this.gift = gift;
        this.repeatNum = repeatNum;
    }

    @Override
    public void onResponse(JSONObject response) {
        // -1 stays the code when the response is null, lacks errno or cannot be decoded; with an
        // empty message these cases end in the generic toast.
        int errno = -1;
        String msg = "";
        if (response != null) {
            try {
                JSONObject json = new JSONObject(ResponseDecoder.decode(response.toString()));
                errno = json.optInt("errno", -1);
                msg = json.optString("errmsg");
                if (errno == 0) {
                    onSent();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onFailure(null, errno, msg);
    }

    private void onSent() {
        if (giftView.isUnavailable()) {
            return;
        }
        EventAgentWrapper.onEvent(AppConfig.getAppContext(), "audience_gift_send_success");
        // Clamped at zero: a balance of 50 and a price of 80 leave 0, not -30. Changing the
        // balance also makes any WalletCallback made earlier drop its answer, as it applies one
        // only while the balance still equals the value it saw.
        long left = Math.max(0, giftView.balance.get() - gift.getPrice());
        giftView.balance.set(left);
        WalletBalanceCache.setBalance(UserUtils.getUserId(), left);
        if (giftView.balanceText != null) {
            giftView.balanceText.setText(String.valueOf(left));
        }
        ChatBean chatBean = giftView.createChatBean(gift, repeatNum, CHAT_TYPE_GIFT);
        if (giftView.giftCallBack != null) {
            giftView.giftCallBack.onGiftSendSuccess(chatBean);
            // World gifts also go to onGiftNotice, with the same chat row.
            if (gift.isWorldGift()) {
                giftView.giftCallBack.onGiftNotice(chatBean);
            }
        }
        if (giftView.onGiftCallBack != null) {
            giftView.onGiftCallBack.onUpdate();
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (giftView.isUnavailable()) {
            return;
        }
        // Codes 2210, 2211 and 1104 have fixed texts; other codes use the server's message when it
        // is not empty and a generic text otherwise.
        if (errno == 2210) {
            ToastUtils.showShort(AppConfig.getAppContext(), "账号由于安全问题被冻结或锁定，请联系客服");
        } else if (errno == 2211) {
            ToastUtils.showShort(AppConfig.getAppContext(), "对方账号异常，礼物发送失败");
        } else if (errno == 1104) {
            ToastUtils.showShort(AppConfig.getAppContext(), "登录信息无效，请重新登录");
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(AppConfig.getAppContext(), msg);
        } else {
            ToastUtils.showShort(AppConfig.getAppContext(), "礼物发送失败，请稍后重试");
        }
        // After any shown failure the balance is fetched again, so the label follows the server's
        // figure.
        giftView.refreshBalance();
    }
}
