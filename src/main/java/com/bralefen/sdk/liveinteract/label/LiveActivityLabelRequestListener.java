/*
 * Handles the reply to a live label request: a non-empty list is stored on the view and shown as
 * one or two images, while a failure hides them. Both paths first skip the result when the view's
 * context is missing or finishing, or when the view's author no longer matches the author the
 * request was sent for, so a late reply for an earlier room is ignored.
 */
package com.bralefen.sdk.liveinteract.label;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class LiveActivityLabelRequestListener implements ModelRequestListener<LiveActivityLabelListBean> {
    final LiveActivityLabelView labelView;
    /**
     * The author uid at the time of the request, compared against the view's current author to
     * spot a stale reply.
     */
    final String authorUid;

    LiveActivityLabelRequestListener(LiveActivityLabelView labelView, String authorUid) {
        this.labelView = labelView;
        this.authorUid = authorUid;
    }

    @Override
    public void onResponse(LiveActivityLabelListBean result) {
        handleLabelBean(result);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (labelView.isUnavailable()) {
            return;
        }
        if (!TextUtils.equals(authorUid, labelView.authorUid)) {
            return;
        }
        if (!TextUtils.isEmpty(errmsg)) {
            LogUtils.d("ywl", errmsg);
        }
        labelView.labelOneImage.setVisibility(View.GONE);
        labelView.labelTwoImage.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);
    }


    public void handleLabelBean(LiveActivityLabelListBean lib) {
        if (labelView.isUnavailable()) {
            return;
        }
        if (!TextUtils.equals(authorUid, labelView.authorUid)) {
            return;
        }
        // A null or empty list is handled as a failure with an empty message, which hides both
        // images and the view.
        if (lib != null && lib.list != null && lib.list.size() > 0) {
            labelView.labelBean = lib;
        } else {
            onFailure(null, -1, "");
            return;
        }
        // In label test mode the first label's image and url are replaced by the SDK core's test
        // values, but only when both are set.
        if (SDKCore.getInstance().isEnableLabelTest() &&
                SDKCore.getInstance().testLabelImage != null && SDKCore.getInstance().testLabelUrl != null) {
            labelView.labelBean.list.get(0).image = SDKCore.getInstance().testLabelImage;
            labelView.labelBean.list.get(0).url = SDKCore.getInstance().testLabelUrl;
        }
        List<LiveActivityLabelBean> tempList = labelView.labelBean.list;
        labelView.labelLoaded = true;
        LogUtils.d("ywl", tempList.toString());
        // Exactly one label, or forceSingle, shows only the first image; two or more show both, so
        // three labels without forceSingle show the first two and ignore the third.
        if (tempList.size() != 1 && !labelView.forceSingle) {
            if (tempList.size() > 1) {
                labelView.labelOneImage.setVisibility(View.VISIBLE);
                labelView.labelTwoImage.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(tempList.get(0).image, labelView.labelOneImage);
                ImageLoader.getInstance().displayImage(tempList.get(1).image, labelView.labelTwoImage);
            }
        } else {
            // 只显示第一个标签
            ImageLoader.getInstance().displayImage(tempList.get(0).image, labelView.labelOneImage);
            labelView.labelOneImage.setVisibility(View.VISIBLE);
            labelView.labelTwoImage.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
        }
        // Checked last so a view the host has disabled stays hidden; labelLoaded stays true,
        // letting setVisiableShow(true) show it later.
        if (!labelView.showEnabled) {
            labelView.setVisibility(View.GONE);
        }
    }

}
