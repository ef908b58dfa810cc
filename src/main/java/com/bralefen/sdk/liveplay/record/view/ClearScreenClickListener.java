/*
 * Toggles the clean-screen state of a LiveRecordView on click, updates the button background,
 * notifies the record listener and reports an analytics event with the new value.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

class ClearScreenClickListener implements View.OnClickListener {
    final LiveRecordView view;

    ClearScreenClickListener(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void onClick(View v) {
        if (view.recordListener == null) {
            return;
        }
        // The new state is the inverse of what the listener reports, so the listener holds the
        // current value.
        boolean value = !view.recordListener.isCleanScreenSelected();
        view.setCleanBtnBackground(value);
        view.recordListener.onCleanScreenChanged(value);
        EventAgentWrapper.onPlayRecordClearScreenClick(view.getContext(),
                view.roomId, view.originAuthor, String.valueOf(value));
    }
}
