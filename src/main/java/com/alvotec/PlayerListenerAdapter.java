/*
 * Forwards playback events from the controller to the owning UIPlayer's client listener, and moves
 * the player's shared state field as events arrive. Most callbacks do nothing without a listener.
 * onInfo and onError return true without one, and onCtrlIsCanStart returns false. onPrepared
 * always sets state 2. onInfo with what 3 sets state 4, and onError sets state 5, but both only
 * when a listener is set, because they return first otherwise.
 */
package com.alvotec;

import android.os.Build;
import android.view.SurfaceHolder;

import com.interf.PlayerListener;
import com.ralrito.log.Logger2;

class PlayerListenerAdapter
  implements PlayerListener
{
  /**
   * Owning player; the adapter reads its listener and codecStyle fields and writes its state
   * through setState.
   */
  final UIPlayer player;
  
  PlayerListenerAdapter(UIPlayer player) {
    this.player = player;
  }

  @Override
  public void onPrepared()
  {
    Logger2.info("UIPlayer", "20161010 set state prepared!");
    this.player.setState(2);
    if (this.player.listener != null) {
      this.player.listener.onPrepared();
    }
    // For codecStyle 1 or 2, preparation also reports onReadyToStart(0, 0). codecStyle 2 then
    // jumps straight to state 4, and below API 17 (JELLY_BEAN_MR1) it also sends onInfo(3, 0) to
    // the listener itself.
    if ((this.player.codecStyle == 1) || (this.player.codecStyle == 2))
    {
      if (this.player.listener != null) {
        this.player.listener.onReadyToStart(0, 0);
      }
      if (this.player.codecStyle == 2)
      {
        this.player.setState(4);
        if ((this.player.listener != null) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1))
          this.player.listener.onInfo(3, 0);
      }
    }
  }

  @Override
  public void onCompletion()
  {
    if (this.player.listener != null)
      this.player.listener.onCompletion();
  }

  @Override
  public void onBufferingUpdate(int percent)
  {
    if (this.player.listener != null)
      this.player.listener.onBufferingUpdate(percent);
  }

  @Override
  public boolean onInfo(int what, int extra)
  {
    // With no listener the event counts as handled, and the state is left as it was.
    if (this.player.listener == null) {
      return true;
    }
    if (what == 3) {
      this.player.setState(4);
    }
    return this.player.listener.onInfo(what, extra);
  }

  @Override
  public boolean onError(int what, int extra)
  {
    if (this.player.listener == null) {
      return true;
    }
    this.player.setState(5);
    return this.player.listener.onError(what, extra);
  }

  @Override
  public void onSeekComplete()
  {
    if (this.player.listener != null)
      this.player.listener.onSeekComplete();
  }

  @Override
  public void onReadyToStart(int width, int height)
  {
    if (this.player.listener != null)
      this.player.listener.onReadyToStart(width, height);
  }

  @Override
  public boolean onCtrlIsCanStart()
  {
    // No listener means starting is not allowed.
    if (this.player.listener == null) {
      return false;
    }
    return this.player.listener.onCtrlIsCanStart();
  }

  @Override
  public void onSurfaceReady(SurfaceHolder holder)
  {
    if (this.player.listener != null)
      this.player.listener.onSurfaceReady(holder);
  }

  @Override
  public void onVideoSizeChanged(int Width, int Height, int Is_change_orientation, int Rotate_degree)
  {
    if (this.player.listener != null) {
      this.player.listener.onVideoSizeChanged(Width, Height, Is_change_orientation, Rotate_degree);
    }
  }

  @Override
  public void onStatusUpdate(int what, int extra, long value, long extraValue)
  {
    if (this.player.listener != null)
      this.player.listener.onStatusUpdate(what, extra, value, extraValue);
  }
}
