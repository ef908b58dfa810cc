/*
 * Links recording state to the player and the fragment. When RecordManager reports a start, it
 * starts AAC recording on the current player and hides the fragment's close button. On stop it
 * stops that recording and shows the button again. The fragment's initRecordView registers one
 * instance.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.liveplay.player.LivePlayManager;
import com.bralefen.sdk.liveplay.record.core.RecordManager;

class LiveCloudRecordCallback extends RecordManager.StateListener {

        final LivePlayInteractFragment fragment;

        @Override
        public void onStart() {
            RecordManager.log("LiveCloudPlayer startRecordAAC");
            // The player may not exist yet; the close button still changes either way.
            if(LivePlayManager.getInstance().getPlayer() != null) {
                LivePlayManager.getInstance().getPlayer().startRecordAAC();
            }
            fragment.showCloseButton(false);
        }

        @Override
        public void onStop() {
            RecordManager.log("LiveCloudPlayer stopRecordAAC");
            if(LivePlayManager.getInstance().getPlayer() != null) {
                LivePlayManager.getInstance().getPlayer().stopRecordAAC();
            }
            fragment.showCloseButton(true);
        }
        LiveCloudRecordCallback(LivePlayInteractFragment f){
            fragment = f;
        }
    }
