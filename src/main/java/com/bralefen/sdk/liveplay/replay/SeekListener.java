/*
 * Applies a seek only when the finger lifts. It clears shown chat, moves the player to the bar's
 * position in the reported progress units, and jumps subtitles to whole seconds, for example 65400
 * becomes 65.
 */
package com.bralefen.sdk.liveplay.replay;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

  final ReplayInteractFragment mFragment;

  SeekListener(ReplayInteractFragment fragment) {mFragment = fragment;}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if(mFragment.mChatManager != null) mFragment.mChatManager.clear();
    int seek = seekBar.getProgress();
    if(mFragment.mPlayController != null) {
      mFragment.mPlayController.seekTo(seek);
    }
    if(mFragment.mSubtitleManager != null) {
      mFragment.mSubtitleManager.jumpToTimestamp(seek / 1000);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }
}
