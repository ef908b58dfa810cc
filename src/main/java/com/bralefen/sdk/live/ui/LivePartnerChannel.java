/*
 * Receives partner messages for the broadcaster's InteractFragment: label-text messages show or
 * hide the fragment's label, a close request goes to notifyInvokeClose, and other message kinds
 * are ignored. It is created in InteractFragment.onCreateView with a creation time.
 */
package com.bralefen.sdk.live.ui;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;

class LivePartnerChannel extends PartnerMsgChannel {

    final InteractFragment owner;

    LivePartnerChannel(InteractFragment interactFragment, long createTime) {
        super(createTime);
        owner = interactFragment;
    }

    @Override
    public void onPartnerMessage(PartnerMessage message) {
        LogUtils.d("GNM673", "Live--onPartnerMessage");
        switch (message.what) {
            case PartnerMessage.MSG_SET_LABEL_TEXT:
                // partner supplies the label text shown over the live view
                if (null != owner.labelText) {
                    // msg must be a String for this message kind, or the cast throws
                    // ClassCastException.
                    String string = (String) message.msg;
                    LogUtils.d("GNM673", "----------msg=" + string);
                    // While comments are hidden the text is not stored, so when comments are shown
                    // again the label keeps any earlier text.
                    if (!TextUtils.isEmpty(string) && owner.isShowComment) {
                        owner.labelText.setText(string);
                        owner.labelText.setVisibility(View.VISIBLE);
                    } else {
                        owner.labelText.setVisibility(View.GONE);
                    }
                }
                break;
            case PartnerMessage.MSG_CLOSE_CURRENT_ACTIVITY:
                owner.notifyInvokeClose();
                break;
        }
    }
}
