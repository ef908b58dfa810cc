/*
 * A long press on the record control only shows a short toast with the start tip.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;
import android.widget.Toast;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.liveplay.R;

class RecordLongClickListener implements View.OnLongClickListener {
    final LiveRecordView view;

    RecordLongClickListener(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public boolean onLongClick(View v) {
        ToastUtils.show(view.recordContext, R.string.hj_ui_liveplay_record_start_tip,
                Toast.LENGTH_SHORT);
        // Returning true consumes the long press, so Android does not deliver a click afterwards.
        return true;
    }
}
