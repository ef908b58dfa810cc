/*
 * Applies queued replay events to the fragment on the looper of the thread that built the
 * fragment, because the implicit no-argument Handler constructor is used. Each case reads or
 * writes the fragment's package-private fields directly.
 */
package com.bralefen.sdk.liveplay.replay;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class ReplayHandler extends Handler {

  final ReplayInteractFragment mFragment;

  ReplayHandler(ReplayInteractFragment fragment) {
    mFragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1003:
        mFragment.mUserList.clear();
        ArrayList users = (ArrayList) msg.obj;
        mFragment.mUserList.addAll(users);
        mFragment.mChatManager.setBasePeopleCount(msg.arg2);
        break;
      case 1004:
        List chats = (List) msg.obj;
        mFragment.mChatManager.setBaseChatCount(msg.arg1);
        mFragment.mChatManager.addCommentData(chats);
        break;
      case 1005:
        int loading = msg.arg1;
        int state = msg.arg2;
        // Only an arg1 of exactly 1 turns loading on; any other value turns it off.
        if (loading == 1) {
          mFragment.setLoadingState(true, state);
        } else {
          mFragment.setLoadingState(false, state);
        }
        break;
      case 1006:
        mFragment.updateProgress(msg.arg1, msg.arg2);
        break;
      case 1008:
        //视频播放结束
        mFragment.mIsPlaying = false;
        // Resetting both lets a later replay-info callback start playback again, and a resume
        // after this restarts from position zero.
        mFragment.mProgress = 0;
        if(mFragment.mSubtitleManager != null) {
          mFragment.mSubtitleManager.setPlaying(mFragment.mIsPlaying);
        }
        mFragment.setSubtitleLoading(false);
        if (mFragment.mWatchTimeRecorder != null) {
          mFragment.mWatchTimeRecorder.onVideoOver();
        }
        break;
      default:
        break;
    }
  }
}
