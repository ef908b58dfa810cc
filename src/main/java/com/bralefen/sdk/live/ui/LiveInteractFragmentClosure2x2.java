package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.support.BeautySupport;

class LiveInteractFragmentClosure2x2
  implements BeautySupport.Callback
{
  final LiveInteractFragmentClosure2 closure;

  LiveInteractFragmentClosure2x2(LiveInteractFragmentClosure2 closure)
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
    if (!closure.fragment.isAdded())
      return;
    if (closure.fragment.liveController != null)
      closure.fragment.liveController.setMirror(true);
    closure.fragment.onFaceuReady();
  }
}
