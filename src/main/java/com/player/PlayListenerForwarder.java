/*
 * Turns native player callbacks into Message objects sent to the EnginePlayer's handler, so they
 * are handled on that handler's thread. NotifyPlayState maps state codes to message what values.
 * Ready, play start and completion are sent only once while their flags in player.mediaState stay
 * set, and errors go to player.notifyError. The surface, subtitle and edit callbacks send their
 * values in arg fields or in SubtitleInfo and FrameInfo objects.
 */
package com.player;

import android.os.Message;

import com.interf.PlayListener;
import com.ralrito.util.Logger2;

class PlayListenerForwarder implements PlayListener {
    final EnginePlayer player;

    PlayListenerForwarder(EnginePlayer player) {
        this.player = player;
    }

    @Override
    public void NotifyPlayState(int message_type, int message_param) {
        switch (message_type) {
            case 2: // Ready
                // The flag is set when the message is sent, so repeated ready callbacks send
                // nothing more until mediaState clears it.
                if (!player.mediaState.getReadyNotified()) {
                    player.logStat("play ready");
                    player.mediaState.setReadyNotified(true);
                    Message ready = player.handler.obtainMessage();
                    ready.what = 1;
                    ready.arg1 = message_param;
                    player.handler.sendMessage(ready);
                }
                break;
            case 3: // Play success
                // Sent as what 200 with arg1 3, the same shape as the forwarded state codes below.
                if (!player.mediaState.getPlayStartNotified()) {
                    Message released = player.handler.obtainMessage();
                    released.what = 200;
                    released.arg1 = 3;
                    player.handler.sendMessage(released);
                    player.logStat("play success");
                    player.mediaState.setPlayStartNotified(true);
                }
                break;
            case 5: // Completed
                Logger2.info("Player", "COMPLETE");
                if (!player.mediaState.getCompleted()) {
                    Message completed = player.handler.obtainMessage();
                    completed.what = 2;
                    player.handler.sendMessage(completed);
                    player.mediaState.setCompleted(true);
                }
                break;
            case 7:
                player.notifyError(message_param);
                break;
            case 10:
                Message seek_msg = player.handler.obtainMessage();
                seek_msg.what = 200;
                // Param 0 maps to buffering end and 1 to buffering start; any other value still
                // sends what 200 with arg1 left at its default.
                if (message_param == 0) {
                    seek_msg.arg1 = EnginePlayer.INFO_BUFFERING_END;
                } else if (1 == message_param) {
                    seek_msg.arg1 = EnginePlayer.INFO_BUFFERING_START;
                }
                player.handler.sendMessage(seek_msg);
                break;
            case 13:
                // Param 0 is sent as what 13; any other value is treated as an error code.
                if (message_param == 0) {
                    Message demuxer_msg = player.handler.obtainMessage();
                    demuxer_msg.what = 13;
                    demuxer_msg.arg1 = message_param;
                    player.handler.sendMessage(demuxer_msg);
                } else {
                    player.notifyError(message_param);
                }
                break;
            case 14:
            case 19:
            case 20:
            case 48:
            case 64:
            case 66:
            case 67:
                // forwarded as-is
                Message state_msg = player.handler.obtainMessage();
                state_msg.what = 200;
                state_msg.arg1 = message_type;
                state_msg.arg2 = message_param;
                player.handler.sendMessage(state_msg);
                break;
            case 18: // Looped playback complete
                Logger2.info("Player", "LOOP COMPLETE");
                // Unlike case 5, this sends what 2 on every call and neither checks nor sets the
                // completed flag.
                Message exit_message = player.handler.obtainMessage();
                exit_message.what = 2;
                player.handler.sendMessage(exit_message);
                break;
            case 65:
                // A param of 3 is sent as 0; every other value passes through unchanged, with what
                // 200 and arg1 65.
                if (message_param == 3) {
                    message_param = 0;
                }
                Message param_msg = player.handler.obtainMessage();
                param_msg.what = 200;
                param_msg.arg1 = message_type;
                param_msg.arg2 = message_param;
                player.handler.sendMessage(param_msg);
                break;
            default:
                break;
        }

    }


    @Override
    public void NotifySurChange(int width, int height, int rotation) {
        // rotation is not forwarded; width and height go in arg1 and arg2 with what 5.
        Message message = player.handler.obtainMessage();
        message.what = 5;
        message.arg1 = width;
        message.arg2 = height;
        player.handler.sendMessage(message);
        Logger2.info("Player", "notify change width " + width + " height " + height);
    }

    @Override
    public void NotifySubtitle(int t, int index, int msgType, int msgError) {
        Message message = player.handler.obtainMessage();
        message.what = 15;
        // The four parameters are copied into textIndex, textLength, posX and posY in that order
        // and sent as what 15.
        EnginePlayer.SubtitleInfo info = player.new SubtitleInfo();
        info.textIndex = t;
        info.textLength = index;
        info.posX = msgType;
        info.posY = msgError;
        message.obj = info;
        player.handler.sendMessage(message);
        Logger2.info("Player", "notify subtitle type " + t + " idx " + index
                + " msgType " + msgType + " msgErr " + msgError);
    }

    @Override
    public void NotifyEditInfo(int w, int h, long ptsStart, long ptsEnd) {
        Message message = player.handler.obtainMessage();
        message.what = 16;
        EnginePlayer.FrameInfo frameInfo = player.new FrameInfo();
        frameInfo.width = w;
        frameInfo.height = h;
        frameInfo.ptsStart = ptsStart;
        frameInfo.ptsEnd = ptsEnd;
        message.obj = frameInfo;
        player.handler.sendMessage(message);
    }

}
