/*
 * Handles clicks on InteractFragment's top buttons by view id: the comment toggle, flash, camera
 * switch, beauty and face-effect buttons. The effect buttons hand off to BeautySupport.prepare
 * with a callback object, and any other id does nothing.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.support.BeautySupport;

class ToolbarClickListener implements View.OnClickListener {

    final InteractFragment owner;

    ToolbarClickListener(InteractFragment interactFragment) {
        owner = interactFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_hide_switch) {
            owner.onClickHideComment();
            if (owner.activityLabelView != null) {
                owner.activityLabelView.setVisiableShow(owner.isShowComment);
            }
        } else if (id == R.id.btn_flash_top) {
            // A flash click does nothing without a controller or while the front camera is active.
            if (null != owner.liveController) {
                if (owner.liveController.isFrontCamera()) {
                    return;
                }
                boolean flashOn = owner.liveController.toggleFlash();
                // The background follows the state that toggleFlash returns.
                owner.flashButton.setBackgroundResource(flashOn ? R.drawable.hj_ui_btn_live_flash_top_op_selector : R.drawable.hj_ui_btn_live_flash_top_selector);
            }
        } else if (id == R.id.btn_switch_top) {
            if (null != owner.liveController) {
                // Shows a toast and stops if the device has no front camera.
                if (!owner.liveController.hasFrontCamera()) {
                    ToastUtils.showShort(owner.getActivity().getApplicationContext(),
                            owner.getResources().getString(R.string.hj_ui_live_error_camera_no_front));
                    return;
                }
                owner.liveController.switchCamera();
                // After a switch, the background is set to the "off" drawable without asking
                // isFlashOn.
                owner.flashButton.setBackgroundResource(R.drawable.hj_ui_btn_live_flash_top_selector);
                if (owner.liveController.isFrontCamera()) {
                    owner.flashButton.setVisibility(View.GONE);
                } else {
                    owner.flashButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.btn_beauty_top) {
            // Same gate as the button's visibility in InteractFragment, so a click never prepares
            // an effect the configuration lacks.
            if (!LiveConfig.useHardwareEncoder || !LiveConfig.supportMeiyanFeature) {
                return;
            }
            BeautySupport.prepare(owner.getActivity(), new BeautyReadyCallback(this));
        } else if (id == R.id.btn_faceu_top) {
            if (!LiveConfig.useHardwareEncoder || !LiveConfig.supportFaceuFeature) {
                return;
            }
            BeautySupport.prepare(owner.getActivity(), new FaceuReadyCallback(this));
        }
    }
}
