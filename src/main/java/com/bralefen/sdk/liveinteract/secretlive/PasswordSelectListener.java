package com.bralefen.sdk.liveinteract.secretlive;

// hands the choice made in the sub-dialog on to the chooser's callback
class PasswordSelectListener implements PasswordInputDialog.PasswordListener {
    final SecretLiveChooseDialog dialog;

    PasswordSelectListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPasswordConfirmed(String password) {
        if (dialog.callBack != null) {
            dialog.callBack.selectPassword(password);
        }
    }
}
