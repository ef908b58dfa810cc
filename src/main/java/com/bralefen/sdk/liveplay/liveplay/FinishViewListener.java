/*
 * Routes the finish screen's "go to square" action to the fragment's close request, so leaving the
 * finished stream closes the fragment.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.liveplay.finish.LiveFinishView;

class FinishViewListener implements LiveFinishView.FinishListener {

        final LivePlayInteractFragment fragment;

        FinishViewListener(LivePlayInteractFragment f){
			fragment = f;
        }

        @Override
        public void onGoSquare() {
            fragment.notifyInvokeClose();
        }
    }
