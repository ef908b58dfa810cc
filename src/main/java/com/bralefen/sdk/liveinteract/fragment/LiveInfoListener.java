/*
 * Applies the live room details loaded for one room id to the fragment. It stores the feed and
 * author, then starts the stream, heartbeat, gift and other views for that author. Results are
 * ignored once the fragment is detached, and also when they belong to another room.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

class LiveInfoListener implements ModelRequestListener<FocusInfo> {
    final BaseInteractFragment fragment;
    final String relateId;

    LiveInfoListener(BaseInteractFragment fragment, String relateId) {
        this.fragment = fragment;
        this.relateId = relateId;
    }

    public void onResponse(FocusInfo obj) {
        handleLiveInfo(obj);
    }

    public void onFailure(HttpError error, int errCode, String errMessage) {
        // A detached fragment has no activity to report the failure to, so the error is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.onGetLiveInfoFailure(error, errCode, errMessage);
    }

    public void handleLiveInfo(FocusInfo focusInfo) {
        if (!fragment.isAdded()) {
            return;
        }
        if ((focusInfo == null) || (focusInfo.feed == null || focusInfo.author == null)) {
            ToastUtils.showShort(fragment.getActivity(), "获取数据失败~");
            return;
        }
        // A response whose feed relateid differs from the requested id is dropped, so a late reply
        // for an earlier room cannot overwrite the current one.
        if (!TextUtils.equals(focusInfo.feed.relateid, relateId)) {
            return;
        }
        // mAuthorBean must be set before the chat manager, the setup calls and checkFollowed below
        // read the author.
        fragment.feedInfo = focusInfo.feed;
        fragment.mAuthorBean = focusInfo.author;
        fragment.mChatManager.setLiveAuchorBean(fragment.mAuthorBean);
        fragment.watches = fragment.feedInfo.watches;
        fragment.praiseNum = fragment.feedInfo.praises;
        fragment.createStreamLayout(focusInfo.author.uid);
        fragment.onGetLiveInfo(focusInfo);
        fragment.startHeartBeatNow(relateId, focusInfo.author.uid);
        fragment.initGiftView(relateId, focusInfo.author.uid);
        fragment.initOtherViews(relateId, focusInfo.author.uid);

        fragment.checkFollowed(fragment.mAuthorBean.uid);
    }
}
