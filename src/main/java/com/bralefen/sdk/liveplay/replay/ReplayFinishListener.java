/*
 * Relays the finish screen's go-to-square action to the replay fragment, which then requests
 * closing through notifyInvokeClose.
 */
package com.bralefen.sdk.liveplay.replay;

import com.bralefen.sdk.liveplay.finish.LiveFinishView;

class ReplayFinishListener implements LiveFinishView.FinishListener{

  final ReplayInteractFragment mFragment;
  ReplayFinishListener(ReplayInteractFragment fragment) {mFragment = fragment;}

  @Override
  public void onGoSquare() {
    mFragment.notifyInvokeClose();
  }
}
