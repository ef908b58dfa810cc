/*
 * Bridges the feed menu's delete outcome to the detail screen: on success it broadcasts the given
 * event and closes the screen, and on failure it shows a toast naming the content type.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.FeedMoreMenu;

class DeleteCallback implements FeedMoreMenu.FeedMenuCallback {
    final DetailBaseActivity activity;

    DeleteCallback(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteStart() {
    }

    @Override
    public void onDeleteSuccess(Object successEvent) {
        // Posted before the finishing check, so subscribers hear of the deletion even when the
        // screen is already closing.
        EventBusManager.getEventBus().post(successEvent);
        if (activity.isFinishing())
            return;
        activity.finish();
    }

    @Override
    public void onDeleteFailed() {
        if (activity.isFinishing())
            return;
        ToastUtils.showShort(activity, activity.getString(R.string.hj_ui_liveplay_comment_delete_failed,
                activity.getTypeLabel()));
    }
}
