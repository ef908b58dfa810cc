/*
 * Callback contract from the living fragment to its host: relay session info from the stream, and
 * report the end of the live with its FocusInfo.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

interface LivingListener {

    void onCallbackInfo(String relateId, String sn,
                        String content);

    void onFinish(FocusInfo info);
}
