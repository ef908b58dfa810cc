/*
 * Turns the secret-live dialog's choice into state on the prepare fragment. Each callback sets the
 * lock icon and the type on the shared secretLive bean and calls reset(). It then stores the
 * password, ticket or level, and finally calls refreshSecretLiveUi so the labels follow the new
 * type. startLive later sends this same bean.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.R;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveChooseDialog;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;

class SecretLiveSelectListener implements SecretLiveChooseDialog.SelectLiveCallBack {
    final PrepareLiveFragment fragment;

    SecretLiveSelectListener(PrepareLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void selectPassword(String password) {
        fragment.lockImage.setImageResource(R.drawable.live_interact_ic_prepare_secret_lock);
        fragment.secretLive.type = SecretLiveBean.SECRET_TYPE_PASSWORD;
        fragment.secretLive.reset();
        // Stored after reset(), so whatever reset does cannot overwrite the new value.
        fragment.secretLive.password = password;
        fragment.refreshSecretLiveUi();
    }

    @Override
    public void selectTicket(int ticket) {
        fragment.lockImage.setImageResource(R.drawable.live_interact_ic_prepare_secret_lock);
        fragment.secretLive.type = SecretLiveBean.SECRET_TYPE_TICKET;
        fragment.secretLive.reset();
        fragment.secretLive.ticket = ticket;
        fragment.refreshSecretLiveUi();
    }

    @Override
    public void selectLevel(int level) {
        fragment.lockImage.setImageResource(R.drawable.live_interact_ic_prepare_secret_lock);
        fragment.secretLive.type = SecretLiveBean.SECRET_TYPE_LEVEL;
        fragment.secretLive.reset();
        fragment.secretLive.level = level;
        fragment.refreshSecretLiveUi();
    }

    @Override
    public void selectNormal() {
        // Normal mode only sets the type and resets, storing no value, and shows the unlock icon.
        fragment.lockImage.setImageResource(R.drawable.live_interact_ic_prepare_secret_unlock);
        fragment.secretLive.type = SecretLiveBean.SECRET_TYPE_NORMAL;
        fragment.secretLive.reset();
        fragment.refreshSecretLiveUi();
    }
}
