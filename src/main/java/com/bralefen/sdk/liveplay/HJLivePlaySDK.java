/*
 * Static entry points for partner code. One setter stores a live-play message callback on the
 * shared SDKCore instance. The nested Record group toggles the global record flag in
 * LivePlayConfig, holds a record action callback, and starts moment count and list requests. Their
 * results come back through adapter listeners that forward to the caller's PartnerResultCallback.
 */
package com.bralefen.sdk.liveplay;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.liveplay.moment.MomentApi;
import com.bralefen.sdk.liveplay.record.RecordActionCallback;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;

public class HJLivePlaySDK implements KeepProguard {


	public static void setPartnerMessageCallback(PartnerLivePlayMessageCallback callback) {
		SDKCore.getInstance().mPartnerLivePlayMessageCallback = callback;
	}

	public static class Record implements KeepProguard{
		/**
		 * Marked volatile so that a callback set on one thread is visible to
		 * getRecordActionCallback on another.
		 */
		private static volatile RecordActionCallback actionCallback;

		public static void showRecord(boolean isShow) {
			LivePlayConfig.showRecord = isShow;
		}

		public static boolean isShowRecord(){
			return LivePlayConfig.showRecord;
		}

		public static void setRecordActionCallback(RecordActionCallback callback){
			actionCallback = callback;
		}

		public static RecordActionCallback getRecordActionCallback(){
			return actionCallback;
		}

		public static void getRecordCount(String relateId, PartnerResultCallback<Integer> callback) {
			// The count result reaches the caller through RecordCountCallback, which casts the raw
			// response to Integer.
			MomentApi.requestMomentCount(new RecordCountCallback(callback), relateId);
		}

		public static void getRecordList(String relateId, String timeStamp, PartnerResultCallback<MomentBean> callback) {
			MomentApi.requestMomentList(new RecordListCallback(callback), relateId, timeStamp);
		}
	}
	
}
