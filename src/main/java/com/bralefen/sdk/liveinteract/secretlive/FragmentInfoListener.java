/*
 * Handles the feed-info answer for one relateId. A usable answer goes to
 * SecretLiveFragment.onInfoLoaded, flagged private when the feed carries privacy_info. A detached
 * fragment or an answer without a feed is dropped silently; only a request failure is logged and
 * passed to the fragment's callback.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

// The feed asked with privacy=Y: a private feed goes through the gate, any other starts at once
class FragmentInfoListener implements ModelRequestListener<FocusInfo> {
    final SecretLiveFragment fragment;
    final String relateId;

    FragmentInfoListener(SecretLiveFragment fragment, String relateId) {
        this.fragment = fragment;
        this.relateId = relateId;
    }

    @Override
    public void onResponse(FocusInfo response) {
        // getActivity() is null once the fragment is detached, so a late answer stops here.
        if (fragment.getActivity() == null || response == null || response.feed == null) {
            return;
        }
        fragment.onInfoLoaded(response, response.feed.privacy_info != null);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        LogUtils.d("SecretLiveFragment", "queryLiveInfo:onFailure:relateId:", relateId, "errno:", errno);
        if (fragment.callback != null) {
            fragment.callback.onGetInfoFailure(error, errno, errmsg);
        }
    }
}
