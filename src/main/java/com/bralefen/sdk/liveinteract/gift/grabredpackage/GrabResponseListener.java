/*
 * Handles the reply to one GrabPackageDialog detail request. Both paths return early once the
 * fragment is no longer added, and otherwise clear the dialog's requesting flag. A failure or an
 * empty body shows a short network toast. A parsed DialogPackageInfoBean replaces the dialog's
 * details, and its receivers are appended through showReceivers.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

class GrabResponseListener implements HttpListener {
    final GrabPackageDialog dialog;

    GrabResponseListener(final GrabPackageDialog fragment) {
        dialog = fragment;
    }

    @Override
    public void onResponse(Object response) {

        // The cast assumes the HTTP layer delivers a String body.
        String responseString = (String) response;
        handleResponse(responseString);
    }

    public void handleResponse(final String response) {
        // Returning here keeps getActivity and the views from being used after detachment.
        // requesting stays set in that case.
        if (!dialog.isAdded()) {
            return;
        }

        dialog.requesting = false;

        if (TextUtils.isEmpty(response)) {
            ToastUtils.showShort(dialog.getActivity(),"网络不太好~");
            return;
        }

        DialogPackageInfoBean info = DialogPackageInfoParser.parseInfo(response);
        // A null parse result leaves the dialog as it is and shows no message.
        if(info != null){
            dialog.packageInfo = info;
            dialog.showReceivers(info.receivers);
        }

    }

    @Override
    public void onFailure(HttpError error) {
        // Same detachment check as on success, so the toast is shown only while the fragment is
        // attached.
        if (!dialog.isAdded()) {
            return;
        }

        dialog.requesting = false;
        ToastUtils.showShort(dialog.getActivity(),"网络不太好~");

    }
}
