/*
 * Receives partner messages for the replay, tagged with the creation time the fragment passes in.
 * Only a close-activity request is acted on, by asking the fragment to close; other messages are
 * only logged.
 */
package com.bralefen.sdk.liveplay.replay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;

class ReplayMsgChannel extends PartnerMsgChannel {

  final ReplayInteractFragment mFragment;

  ReplayMsgChannel(ReplayInteractFragment fragment, long tag) {
    super(tag);
    mFragment = fragment;
  }

  @Override
  public void onPartnerMessage(PartnerMessage msg) {
    LogUtils.d("ReplayInteractFragment", "Live--onPartnerMessage");
    switch (msg.what) {
      case PartnerMessage.MSG_CLOSE_CURRENT_ACTIVITY:
        mFragment.notifyInvokeClose();
        break;
    }
  }
}
