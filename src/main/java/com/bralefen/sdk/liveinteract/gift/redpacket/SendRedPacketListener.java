/*
 * Handles the server reply to a group red-packet send. The fragment has already deducted the
 * amount from its local balance before the request. A success keeps that deduction and copies it
 * to the wallet cache, while every failure path ends in onFailure, which adds the amount back. A
 * success also posts a chat message carrying the returned ts_id and closes the parent dialog.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.codec.ResponseDecoder;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.liveinteract.gift.bean.GiftFlag;

import java.util.HashMap;

import org.json.JSONObject;

class SendRedPacketListener implements JsonRequestListener {
    final GroupRedPacketFrament fragment;
    final long amount;
    final int shares;

    SendRedPacketListener(GroupRedPacketFrament fragment, long amount, int shares) {
        this.fragment = fragment;
        this.amount = amount;
        this.shares = shares;
    }

    @Override
    public void onResponse(JSONObject obj) {
        handleResponse(obj);
    }

    public void handleResponse(JSONObject obj) {
        // Returns before touching the progress dialog when the fragment's activity is gone, so in
        // that case neither the success steps nor the refund run.
        if (fragment.isUnavailable()) return;
        fragment.progressDialog.dismiss();
        // These defaults reach onFailure unchanged when the body is null, empty or unparsable:
        // errno -1 and an empty errmsg lead to the generic message.
        int errno = -1;
        String errmsg = "";
        if (obj != null) {
            String json = obj.toString();
            if (!TextUtils.isEmpty(json)) {
                // The body passes through ResponseDecoder.decode before parsing; errno is read
                // before errmsg, so a missing errmsg still passes the real errno to onFailure.
                String decodeResult = ResponseDecoder.decode(json);
                try {
                    JSONObject result = new JSONObject(decodeResult);
                    errno = result.getInt("errno");
                    errmsg = result.getString("errmsg");
                    if (errno == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("account", String.valueOf(amount));
                        EventAgentWrapper.onEvent(fragment.getActivity(), "audience_gift_redpacket_send_for_group_success", map);
                        WalletBalanceCache.setBalance(UserUtils.getUserId(), fragment.balance.get());
                        ToastUtils.showShort(fragment.getActivity().getApplicationContext(),
                                fragment.getResources().getString(R.string.hj_ui_red_package_send_success));
                        ChargeResult chargeResult = new ChargeResult();
                        JSONObject dataObj = result.getJSONObject("data");
                        String tsid = dataObj.getString("ts_id");
                        fragment.notifyChatRedPacket(amount, tsid, shares);
                        fragment.dismissParent();
                        GiftFlag giftFlag = new GiftFlag();
                        giftFlag.enabled = true;
                        // This return skips the shared failure call below; an exception thrown
                        // while reading data or ts_id lands in the catch and then reaches
                        // onFailure with errno 0.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        onFailure(null, errno, errmsg);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (fragment.isUnavailable()) return;
        fragment.progressDialog.dismiss();
        // The refund reverses the deduction made in sendRedPacket; for example, a balance of 100
        // shows 70 after sending 30, and a failure restores 100.
        fragment.balance.set(fragment.balance.get() + amount);
        fragment.showBalance(fragment.balance.get());
        if (errno == 2210) {
            ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "账号由于安全问题被冻结或锁定，请联系客服");
        } else if (errno == 2211) {
            ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "对方账号异常，礼物发送失败");
        } else if (errno == 1104) {
            ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "登录信息无效，请重新登录");
        } else if (errno == 2212) {
            // Only this errno shows the server's errmsg, and it falls back to the generic message
            // when errmsg is empty.
            if (TextUtils.isEmpty(errmsg)) {
                ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "红包发送失败，请稍后重试");
            } else {
                ToastUtils.showShort(fragment.getActivity().getApplicationContext(), errmsg);
            }
        } else {
            ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "红包发送失败，请稍后重试");
        }
    }
}
