/*
 * Handles the receiver-list reply for GrabPackageManager.fetchRedPacket. It clears the fetching
 * flag first and skips UI work if the activity is finishing or the dialog was dismissed. Otherwise
 * it parses the body with DialogPackageInfoParser and opens GrabPackageDialog at STAGE_LIST with
 * the result.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

class PackageInfoResponseListener implements HttpListener
{
	final GrabPackageManager manager;

	PackageInfoResponseListener(GrabPackageManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onResponse(Object obj) {
		String result = (String) obj;
		handlePackageInfo(result);
	}
	
	public void handlePackageInfo(String result) {
		// Cleared before any early return, so a later fetch is not blocked.
		manager.fetching = false;
		if (null == manager.activity || manager.activity.isFinishing())
		{
			return;
		}
		if(manager.dialogDismissed) {
			return;
		}
		manager.hideProgress();
		if(TextUtils.isEmpty(result)) return;
		DialogPackageInfoBean bean = DialogPackageInfoParser.parseInfo(result);
		// A null parse shows nothing more; the progress dialog is already hidden.
		if(null != bean) {
			manager.showDetailDialog(GrabPackageDialog.STAGE_LIST, bean);
		}
	}

	@Override
	public void onFailure(HttpError error)
	{
		manager.fetching = false;
		if (null == manager.activity || manager.activity.isFinishing())
		{
			return;
		}
		manager.hideProgress();
		ToastUtils.showShort(manager.activity, "网络不太好~");
	}
}
