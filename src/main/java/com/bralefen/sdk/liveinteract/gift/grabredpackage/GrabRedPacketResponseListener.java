/*
 * Handles the reply to the grab request sent by GrabPackageManager. It clears the manager's
 * grabbing flag and drops the result if the progress dialog was dismissed. Otherwise it parses the
 * body into a DialolgGrabBean and branches on errno. Some codes show a toast, one opens the dialog
 * at STAGE_ALL, one chains into fetching the receiver list, and 0 fetches the wallet and opens the
 * dialog at STAGE_PRE.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.parser.JsonParser;

class GrabRedPacketResponseListener implements HttpListener
{
	final GrabPackageManager manager;

	GrabRedPacketResponseListener(GrabPackageManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onResponse(Object obj) {
		String result = (String) obj;
		handleGrabResponse(result);
	}
	
	public void handleGrabResponse(String result) {
		LogUtils.d("GradPackageManager", "StartGrabPackageInfo:onResponse:data:",result);
		if (null == manager.activity || manager.activity.isFinishing())
		{
			return;
		}
		// Cleared before the dismissed check, so a new grab can start even when this result is
		// discarded.
		manager.grabbing = false;
		if(manager.dialogDismissed) {
			manager.hideProgress();
			return;
		}
		if(TextUtils.isEmpty(result)) {
			manager.hideProgress();
			return;
		}
		JsonParser<DialolgGrabBean> parser = new JsonParser<DialolgGrabBean>();
		DialolgGrabBean grabInfo = parser.parse(result, DialolgGrabBean.class);
		LogUtils.d("GradPackageManager", "StartGrabPackageInfo:onResponse:", "grabInfo:" ,grabInfo);
		// An unparseable body gives null here, and the only effect is hiding the progress dialog.
		if (null == grabInfo)
		{
			manager.hideProgress();
			return;
		}
		if (grabInfo.errno == 2901)
		{
			ToastUtils.showShort(manager.activity, "红包不存在~");
			manager.hideProgress();
		} else if (grabInfo.errno == 2904)
		{
			ToastUtils.showShort(manager.activity, "红包已过期~");
			manager.hideProgress();
		} else if (grabInfo.errno == 2902)
		{
			manager.hideProgress();
			manager.showDetailDialog(GrabPackageDialog.STAGE_ALL, null);
		} else if (grabInfo.errno == 2903)
		{
			// The progress dialog stays up; PackageInfoResponseListener hides it and shows the
			// receiver list.
			manager.fetchRedPacket(false);
		} else if (grabInfo.errno == 0) {
			//handle wallet
			manager.fetchWallet();
		  // The wallet request runs alongside the dialog; its result reaches the
		  // OpenRedPackageListener separately.
		  manager.hideProgress();
		  manager.showDetailDialog(GrabPackageDialog.STAGE_PRE, null);
		} else {
			// Any other errno, including unknown codes, only hides the progress dialog.
			manager.hideProgress();
		}
	}

	@Override
	public void onFailure(HttpError error)
	{
		LogUtils.d("GradPackageManager", "StartGrabPackageInfo:onFailure:e:",error);
		if (null == manager.activity || manager.activity.isFinishing())
		{
			return;
		}
		manager.grabbing = false;
		// A dismissed flow gets no toast, only the progress cleanup.
		if(manager.dialogDismissed) {
			manager.hideProgress();
			return;
		}
		manager.hideProgress();
		ToastUtils.showShort(manager.activity, "网络不太好~");
	}
}
