package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.gift.view.TuhaoEnterView;

class TuhaoClickListener implements TuhaoEnterView.TuhaoClickListener {
    final BaseInteractFragment fragment;

    TuhaoClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTuhaoClick(AuthorBean mAuthorBean) {
        if (mAuthorBean != null) {
            fragment.initDialogProfileManager();
            fragment.mDialogUserProfileManager.setLivedid(fragment.mRelateId);
            fragment.mDialogUserProfileManager.showDialogForUserLookAtUser(mAuthorBean.uid, mAuthorBean.getVerifiedName());
        }
    }
}
