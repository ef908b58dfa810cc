/*
 * Partner callback that hears when a recording completes, with its data, and when the record list
 * should open.
 */
package com.bralefen.sdk.liveplay.record;

import com.bralefen.sdk.hjbase.env.PartnerCallback;
import com.bralefen.sdk.liveplay.record.core.RecordData;

public interface RecordActionCallback extends PartnerCallback {
    void onRecordComplete(RecordData recordData);
    void onShowRecordList(String requestFrom, int roomRecord);
}
