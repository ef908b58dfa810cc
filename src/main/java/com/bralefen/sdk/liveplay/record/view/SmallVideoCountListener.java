/*
 * Parses the small video count from a network response and posts the update to the view through
 * SmallVideoCountUpdater. Responses that arrive after the hosting Activity is finishing are
 * dropped.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.app.Activity;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

class SmallVideoCountListener implements ModelRequestListener<BaseBean> {
    final LiveRecordView view;

    SmallVideoCountListener(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void onResponse(BaseBean obj) {
        handleCount(obj);
    }

    public void handleCount(BaseBean baseBean) {
        // The view's context is cast to Activity, so the view must be hosted directly in an
        // Activity.
        if (view.getContext() == null || ((Activity) view.getContext()).isFinishing()) {
            return;
        }
        if (baseBean != null) {
            try {
                JSONObject json = new JSONObject(baseBean.data);
                if (json.has("count")) {
                    // The count is read as a string and parsed. A non-numeric value throws, the
                    // exception is only logged, and the count stays unchanged.
                    int count = Integer.parseInt(json.optString("count"));
                    view.post(new SmallVideoCountUpdater(this, count));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpError error, int code, String msg) {

    }
}
