/*
 * Handles the server's reply to one send-to-anchor red packet of a fixed amount. The reply is
 * decoded and parsed; errno 0 logs an event, caches the already-lowered balance, shows a success
 * toast, posts the packet to chat and closes the dialog. Every other outcome goes to onFailure,
 * which adds the amount back to the balance that sendRedPacket lowered beforehand and shows a
 * toast chosen by the error code.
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

class RedPacketSendListener implements JsonRequestListener {
	final SingleRedPacketFragment fragment;
	final long amount;

	RedPacketSendListener(SingleRedPacketFragment fragment, long amount) {
		this.fragment = fragment;
		this.amount = amount;
	}

	@Override
	public void onResponse(JSONObject object) {
		handleResponse(object);
	}

	public void handleResponse(JSONObject obj) {
		// Returns early when the activity is gone, leaving the progress dialog and the balance
		// untouched.
		if (fragment.isActivityGone()) return;
		fragment.progressDialog.dismiss();

		int retcode = -1;
		String msg = "";
		if (obj != null) {
			String content = obj.toString();
			if (content != null && !TextUtils.isEmpty(content)) {
				// Parsing works on the decoded text of the reply, not on the JSON object as it was
				// received.
				String decoded = ResponseDecoder.decode(content);
				JSONObject json = null;
				try {
					json = new JSONObject(decoded);
					retcode = json.getInt("errno");
					msg = json.getString("errmsg");
					if (retcode == 0) {
						HashMap<String, String> tkv = new HashMap<String, String>();
						tkv.put("account", String.valueOf(amount));
						EventAgentWrapper.onEvent(
							fragment.getActivity(),
							"audience_gift_redpacket_send_for_anchor_success",
							tkv);

						// Caches the local balance, which sendRedPacket has already lowered by
						// amount; for example, 300 minus 50 caches 250.
						WalletBalanceCache.setBalance(UserUtils.getUserId(), fragment.balance.get());

						ToastUtils.showShort(fragment.getActivity().getApplicationContext()
							, fragment.getResources().getString(R.string.hj_ui_red_package_send_success));

						ChargeResult result = new ChargeResult();
						String tsId = json.getJSONObject("data").getString("ts_id");

						// The chat notice runs before the dialog is dismissed; both steps reach
						// the dialog through getParentFragment.
						SingleRedPacketFragment.notifySent(fragment, amount, tsId);
						fragment.dismissParent();
						new GiftFlag().enabled = true;
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on a null or empty reply, a nonzero errno, or any exception, including one
		// thrown after errno 0 was read; retcode stays -1 unless errno was parsed.
		onFailure(null, retcode, msg);
	}

	@Override
	public void onFailure(HttpError error, int errorno, String msg) {
		if (fragment.isActivityGone()) return;
		fragment.progressDialog.dismiss();
		// Restores the amount deducted in sendRedPacket; for example, 250 goes back to 300 when a
		// send of 50 fails.
		fragment.balance.set(fragment.balance.get() + amount);
		fragment.showBalance(fragment.balance.get());

		if (errorno == 2210) {
			ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "账号由于安全问题被冻结或锁定，请联系客服");
		} else if (errorno == 2211) {
			ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "对方账号异常，礼物发送失败");
		} else if (errorno == 1104) {
			ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "登录信息无效，请重新登录");
		} else if (errorno == 2212) {
			// For this code the server's message is shown when present, otherwise a generic retry
			// text.
			if (TextUtils.isEmpty(msg)) {
				ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "红包发送失败，请稍后重试");
			} else {
				ToastUtils.showShort(fragment.getActivity().getApplicationContext(), msg);
			}
		} else {
			ToastUtils.showShort(fragment.getActivity().getApplicationContext(), "红包发送失败，请稍后重试");
		}
	}
}
