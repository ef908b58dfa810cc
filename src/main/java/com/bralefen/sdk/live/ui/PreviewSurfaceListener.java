/*
 * Receives preview events from PrepareLiveManager, overriding only these two of
 * NoOpPreviewListener's callbacks. A camera error shows a toast and closes the activity, and the
 * first surface starts the preview.
 */
package com.bralefen.sdk.live.ui;

import android.graphics.SurfaceTexture;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.prepare.NoOpPreviewListener;

class PreviewSurfaceListener extends NoOpPreviewListener {
    final PrepareLiveFragment prepareFragment;

    PreviewSurfaceListener(PrepareLiveFragment prepareFragment) {
        this.prepareFragment = prepareFragment;
    }

    @Override
    public void onCameraError() {
        ToastUtils.showShort(prepareFragment.getActivity(), R.string.hj_ui_live_error_camera_not_support);
        prepareFragment.getActivity().finish();
    }

    @Override
    public void onSurfaceAvailable(final boolean isFirst, SurfaceTexture surfaceTexture, int width,int height) {
        LogUtils.d("PrepareLiveFragment", "onSurfaceTextureAvailable first=" + isFirst + "size is " + width + "x" +
                height);
        // Later surface events do not start the preview here; onResume and onConfigurationChanged
        // call startPreview at those times.
        if (isFirst) {
            prepareFragment.liveController.startPreview();
        }
    }



}
