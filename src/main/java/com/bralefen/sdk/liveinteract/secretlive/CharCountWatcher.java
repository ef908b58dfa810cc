/*
 * Keeps the request-password send button and its character counter in step with an input field of
 * SecretLiveView: the button is enabled only while the text is non-empty, and the counter shows
 * the length capped at 200.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bralefen.sdk.base.R;

class CharCountWatcher implements TextWatcher {
    final SecretLiveView liveView;

    CharCountWatcher(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            liveView.requestPasswordSendBtn.setEnabled(false);
        } else {
            liveView.requestPasswordSendBtn.setEnabled(true);
        }
        int len = s.length();
        // Caps only the shown count, so 250 typed characters still display as 200; the text itself
        // is not trimmed here.
        if (len > 200) {
            len = 200;
        }
        liveView.requestPasswordEtNumTv.setText(
                String.format(liveView.context.getString(R.string.hj_ui_secret_input_num),
                        len));
    }
}
