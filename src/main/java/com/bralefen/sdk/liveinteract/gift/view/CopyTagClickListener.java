/*
 * Copies the String tag of a clicked view to the system clipboard and shows a short confirmation
 * toast, using the owning notice view's context to reach the clipboard service.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;

/**
 * 点击复制该节点的tag
 */
class CopyTagClickListener implements View.OnClickListener {
    final NoticeAnimView noticeView;

    CopyTagClickListener(NoticeAnimView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            String collectCode = (String) v.getTag();
            // A null or empty tag copies nothing and shows no toast.
            if (!TextUtils.isEmpty(collectCode)) {
                ClipboardManager clipboardManager = (ClipboardManager) noticeView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(collectCode);
                ToastUtils.showShort(AppConfig.getAppContext(), "收礼主播花椒号已复制到剪贴板");
            }
        }
    }
}
