package com.bralefen.sdk.liveinteract.secretlive;

// hands the choice made in the sub-dialog on to the chooser's callback
class LevelSelectListener implements LevelChooseDialog.LevelListener {
    final SecretLiveChooseDialog dialog;

    LevelSelectListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLevelSelected(int level) {
        if (dialog.callBack != null) {
            dialog.callBack.selectLevel(level);
        }
    }
}
