/*
 * Forwards a tap on the host's head in the focus view to the replay fragment's onClickHostView
 * handler.
 */
package com.bralefen.sdk.liveplay.replay;

import com.bralefen.sdk.liveinteract.chat.OnHostFocusClickListener;

class HostClickListener implements OnHostFocusClickListener {

  final ReplayInteractFragment mFragment;

  HostClickListener(ReplayInteractFragment fragment) {mFragment = fragment;}

  @Override
  public void onHostHeadClick() {
    mFragment.onClickHostView();
  }

}
