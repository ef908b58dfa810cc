/*
 * Adapts a network listener for the result of sending a reply to a PartnerResultCallback. It
 * passes the ReplyBean or the error number and message on, and does nothing when callback is null.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyBean;

final class SendReplyListener implements ModelRequestListener<ReplyBean> {
	final PartnerResultCallback callback;

	SendReplyListener(PartnerResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(ReplyBean replyBean) {
		if (callback != null) {
			callback.onSuccess(replyBean);
		}
	}

	@Override
	public void onFailure(HttpError error, int errno, String msg) {
		if (callback != null) {
			callback.onFailure(errno, msg);
		}
	}
}
