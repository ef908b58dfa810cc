package com.bralefen.sdk.liveplay.detail;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveplay.R;

/**
 * A layout listener that tracks whether the system input method is shown. When it
 * is dismissed without a pending send, the reply target and the hint are reset.
 * {@link ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()} will be
 * called if the layout state of the view tree is changed.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DetailBaseActivity activity;

    KeyboardLayoutListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activity.replyFragmentLayout.getWindowVisibleDisplayFrame(r);

        /*
         * 当软键盘弹起时，窗口应用区域的底边将会小于控件底边，否则等于控件底边
         */
        if (r.bottom < activity.replyFragmentLayout.getRootView().getBottom()
                && !activity.isSending) {
            activity.isSending = true;
        } else if (r.bottom == activity.replyFragmentLayout.getRootView().getBottom()
                && activity.isSending) {
            activity.isSending = false;
            LogUtils.d("DetailActivity", "isSend = " + activity.replySent + " - " + activity.inputPending);
            if (!activity.replySent && !activity.inputPending
                    && !activity.facePanelShown) {
                // keyboard dismissed without sending: reset the reply target and hint.
                activity.replySendInfo.clear();
                activity.editFragment.setEditTextHintText(activity.getString(R.string.hj_ui_chat_tip));
            }
        }
    }
}
