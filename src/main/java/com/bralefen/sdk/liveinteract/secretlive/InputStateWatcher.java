/*
 * On each edit of the password field, hides SecretLiveView's password error text and enables the
 * watch button only while the field holds text.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputStateWatcher implements TextWatcher {
    final SecretLiveView liveView;

    InputStateWatcher(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the error's layout space, so surrounding views do not
        // shift as the user types.
        liveView.passwordErrorTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            liveView.passwordWatchLiveBtn.setEnabled(false);
        } else {
            liveView.passwordWatchLiveBtn.setEnabled(true);
        }
    }
}
