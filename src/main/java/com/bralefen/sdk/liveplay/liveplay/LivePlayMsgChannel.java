/*
 * Applies messages sent from the partner side to the live play fragment. A label message shows its
 * text on the fragment's label only when the text is non-empty and comments are allowed; otherwise
 * the label is hidden. A close message asks the fragment to close, and other message kinds are
 * ignored. The fragment creates a new channel each time its view is built, using the current time
 * in milliseconds as the id.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;

class LivePlayMsgChannel extends PartnerMsgChannel {
        LivePlayMsgChannel(LivePlayInteractFragment f, long id){
            super(id);
            fragment = f;
        }
        final LivePlayInteractFragment fragment;

        @Override
        public void onPartnerMessage(PartnerMessage msg) {
            LogUtils.d("GNM673", "LivePlay--onPartnerMessage");
            switch(msg.what){
                case PartnerMessage.MSG_SET_LABEL_TEXT:{
                    // The label view exists only after onCreateView, so label messages that arrive
                    // earlier are dropped.
                    if(fragment.labelText != null) {
                        // The payload must be a String, or the cast throws.
                        String label = (String) msg.msg;
                        LogUtils.d("GNM673", "----------msg=" + label);
                        if( label != null && !TextUtils.isEmpty(label) && fragment.isShowComment) {//允许评论时显示活动标签
                            fragment.labelText.setText(label);
                            fragment.labelText.setVisibility(View.VISIBLE);
                        } else {//不允许评论，或者活动标签为空，隐藏
                            fragment.labelText.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case PartnerMessage.MSG_CLOSE_CURRENT_ACTIVITY: {
                    fragment.notifyInvokeClose();
                    break;
                }
            }
        }
    }
