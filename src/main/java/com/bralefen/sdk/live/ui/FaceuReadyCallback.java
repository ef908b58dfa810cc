/*
 * When owner is still added, turns on mirroring through owner's live controller if one is set,
 * then opens the Faceu dialog; cancelling does nothing.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.support.BeautySupport;

class FaceuReadyCallback
  implements BeautySupport.Callback
{
  final ToolbarClickListener closure;

  FaceuReadyCallback(ToolbarClickListener closure)
  {
    this.closure = closure;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onContinue()
  {
    if (!closure.owner.isAdded())
      return;
    if (closure.owner.liveController != null)
      closure.owner.liveController.setMirror(true);
    closure.owner.showFaceuDialog();
  }
}
