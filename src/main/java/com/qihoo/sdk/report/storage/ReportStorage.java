/*
 * A contract for report storage. Records enter through addRecord, grouped by a data type and an
 * action key (page records use "activity" with a session ID), or through appendRecord, which adds
 * to an array under actionType. Both take an upload level. Sending calls readPendingBytes for the
 * next package, then removeFirstRecord once it is sent.
 */
package com.qihoo.sdk.report.storage;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.config.FieldSwitch;

import org.json.JSONObject;

/**
 * 上报数据的存储：写入数据包，上报前整理（prepareStorage），按条读取待发送的数据包并在发送成功后删除。
 * 实现见 FileReportStorage。
 */
public interface ReportStorage {

	void addRecord(Context context, String appkey, String dataType, String actionType, JSONObject data,
			DataUploadLevel dataUploadLevel);

	void appendRecord(Context context, String appkey, String actionType, JSONObject data, DataUploadLevel dataUploadLevel);

	void saveWithType(Context context, String appKey, JSONObject header, long type, DataUploadLevel dataUploadLevel);

	void filterAllRecords(Context context, String appkey, FieldSwitch fieldSwitch);

	void removeField(Context context, String appkey, String key);

	boolean isCleanable(Context context);

	void prepareStorage(Context context);

	byte[] readPendingBytes(Context context);

	boolean removeFirstRecord(Context context);
}
