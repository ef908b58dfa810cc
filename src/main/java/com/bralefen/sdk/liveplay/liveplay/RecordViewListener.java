/*
 * Connects the record UI back to the fragment and the player. Reset and cancel both show the close
 * button, but reset locks scrolling while cancel unlocks it and clears recordClicked. Clean-screen
 * state maps to the fragment's comment visibility in both directions. Cover requests go through
 * the fragment's snapshot bridge, saved records go to the optional upper-layer callback, and the
 * moments entry opens MomentActivity for the current room.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Intent;

import com.bralefen.sdk.liveplay.player.LivePlayManager;
import com.bralefen.sdk.liveplay.record.core.RecordData;
import com.bralefen.sdk.liveplay.record.moment.MomentActivity;
import com.bralefen.sdk.liveplay.record.view.LiveRecordView;

class RecordViewListener implements LiveRecordView.RecordListener {
        final LivePlayInteractFragment fragment;

        RecordViewListener(LivePlayInteractFragment f){
            fragment = f;
        }

        @Override
        public void onRecordReset() {
            fragment.showCloseButton(true);
            if (fragment.scrollController != null) {
                fragment.scrollController.setCanScroll(false);
            }
        }

        @Override
        public void onRecordCancelled() {
            fragment.recordClicked = false;
            fragment.showCloseButton(true);
            if (fragment.scrollController != null) {
                fragment.scrollController.setCanScroll(true);
            }
        }

        @Override
        public long getStreamTime() {
            // Reads the stream time from the player that LivePlayManager currently holds.
            return LivePlayManager.getInstance().getPlayer().getCurrentStreamTime();
        }

        @Override
        public void onCleanScreenChanged(boolean clean) {
            // Selecting clean screen hides comments and deselecting shows them;
            // isCleanScreenSelected reports the same state back from isShowComment.
            fragment.showComment(!clean);
        }

        @Override
        public boolean isCleanScreenSelected() {
            return !fragment.isShowComment;
        }

        @Override
        public void onMomentsClick(int count) {
            Intent intent = new Intent(fragment.getActivity(), MomentActivity.class);
            // The room id is passed under "relateid", and the footer is turned off for this entry.
            intent.putExtra("relateid", fragment.mRelateId);
            intent.putExtra("from", "wonderful_moment");
            intent.putExtra("showMomentFooter", false);
            fragment.getActivity().startActivity(intent);
        }

        @Override
        public void onCoverRequested() {
            LivePlayInteractFragment.requestSnapshot(fragment, 2);
        }

        @Override
        public void onRecordSaved(RecordData data) {
            // The upper-layer callback is optional; when it is absent, a saved record is not
            // reported further.
            if (fragment.recordActionCallback != null) {
                fragment.recordActionCallback.onRecordComplete(data);
            }
        }
    }
