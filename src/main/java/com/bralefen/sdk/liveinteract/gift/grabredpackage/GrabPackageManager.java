/*
 * Drives opening a red packet carried by a chat message inside a hosting activity. handleChatBean
 * stores the message and, depending on the packet type, either posts a grab request or fetches the
 * packet's receiver list directly. The response listeners call back into this object's
 * package-private fields and methods to clear the in-flight flags, hide the progress dialog and
 * show GrabPackageDialog. A successful grab also starts a wallet fetch, whose result reaches the
 * OpenRedPackageListener. The grabbing and fetching flags allow only one request of each kind in
 * flight, and dialogDismissed lets late responses be dropped.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostStringRequest;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.RedBean;
import com.bralefen.sdk.liveinteract.gift.callback.GiftClickListener;
import com.bralefen.views.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class GrabPackageManager implements GiftClickListener
{
	FragmentActivity activity;
	/**
	 * Set just before a grab request is queued and cleared by its listener; while true,
	 * grabRedPacket returns at once.
	 */
	boolean grabbing = false;
	boolean fetching = false;
	/**
	 * Starts true, becomes false each time the progress dialog is shown, and becomes true again
	 * through onClick; the response handlers skip their UI work while it is true.
	 */
	boolean dialogDismissed = true;
	private int pageSize = 100;
	private boolean loaded = false;
	
	GrabPackageDialog grabDialog = null;
	ProgressDialog progressDialog;
	ChatBean chatBean;
	OpenRedPackageListener listener = null;
	/**
	 * Sent as "feedid" with the grab and copied into the chat bean's liveid.
	 */
	String feedId;
	
	public GrabPackageManager(FragmentActivity activity, String feedId) {
		this.activity = activity;
		this.feedId = feedId;
	}
	
  public void setListener(OpenRedPackageListener listener) {
  	this.listener = listener;
  }
	
	public void handleChatBean(ChatBean chat) {
		this.chatBean = chat;
		// Types other than these three are ignored. The chat and its redBean must be non-null, or
		// this line throws.
		if(chat.redBean.type == RedBean.TYPE_AVERAGE || chat.redBean.type == RedBean.TYPE_RANDOM) {
			grabRedPacket();
		} else if(chat.redBean.type == RedBean.TYPE_FOR_ANCHOR) {
			// Packets of this type skip the grab and go straight to the receiver list, with a
			// progress dialog shown.
			fetchRedPacket(true);
		}
	}

	public void grabRedPacket()
	{
		if(grabbing) return;
		// With no chat bean, nothing is sent and grabbing stays false.
		if(null != chatBean) {
			showProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("f", AppConstants.ES_FROM);
			String grabUrl = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.grabRedPacket, params);
			SecurityPostStringRequest request = new SecurityPostStringRequest(grabUrl, new GrabRedPacketResponseListener(this));
			request.addSecurityPostParameter("sender", chatBean.sender.uid);
			request.addSecurityPostParameter("ts_id", chatBean.redBean.tsId);
			request.addSecurityPostParameter("feedid", feedId);
			// liveid is set on the shared bean before showDetailDialog parcels it into the
			// dialog's arguments.
			chatBean.liveid = feedId;
			// Setting the flag before queuing makes a repeated tap during the pending request
			// return at the top.
			grabbing = true;
			HttpClient.addRequest(request);
			LogUtils.d("GradPackageManager", "StartGrabPackageInfo:request.getUrl:",request.getUrl());
		}
	}

	final void showDetailDialog(int mode, DialogPackageInfoBean packageInfo)
	 {
		if(null == chatBean) return;
		grabDialog = new GrabPackageDialog();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		Bundle bundle = new Bundle();
		// The dialog gets the chat bean under "packageinfo", the detail bean (null for the grab
		// stages) under "packagedetail", and mode selects the stage.
		bundle.putParcelable("packageinfo", chatBean);
		bundle.putParcelable("packagedetail", packageInfo);
		bundle.putInt("type", mode);
		grabDialog.setArguments(bundle);
		grabDialog.show(ft, "df");
	}

	private void showProgress()
	 {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			// Passes this manager as the GiftClickListener; its onClick marks the flow as
			// dismissed.
			progressDialog.SetModeDisappear(true, false, this);
		}
		progressDialog.show();
		// Reset on every show, so the responses to the new request are handled.
		dialogDismissed = false;
	}
	
	final void hideProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
  public void fetchRedPacket(boolean progress) {
  	if(null == chatBean || fetching) return;
  	// The grab path passes false because its own progress dialog is still showing.
  	if(progress) {
  		showProgress();
  	}
	  Map<String, String> params = new HashMap<String, String>();
		params.put("f", AppConstants.ES_FROM);
		String fetchUrl = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getRedPacket, params);
		SecurityPostStringRequest request = new SecurityPostStringRequest(fetchUrl, new PackageInfoResponseListener(this));
		request.addSecurityPostParameter("sender", chatBean.sender.uid);
		request.addSecurityPostParameter("ts_id", chatBean.redBean.tsId);
		request.addSecurityPostParameter("start", "0");
		// Requests receivers from index 0, up to pageSize (100); no later page is requested here.
		request.addSecurityPostParameter("length", String.valueOf(pageSize));
		fetching = true;
		HttpClient.addRequest(request);
  }
	
	@Override
	public void onClick() {
		dialogDismissed = true;
	}
	
	/**
	 * The response goes to WalletResponseListener, which updates the balance cache and notifies
	 * the listener.
	 */
	final void fetchWallet() {
		WalletResponseListener listener = new WalletResponseListener(this);
		ModelRequest<WalletBean> request = new ModelRequest<>(HttpConstant.WALLET.getWallet, listener);
		HttpClient.addRequest(request);
	}
	
}
