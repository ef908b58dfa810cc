/*
 * Runnable that dismisses the held LoginDialog, posted with a delay after a successful login.
 */
package com.bralefen.sdk.login;

class DismissTask implements Runnable {
    final LoginDialog dialog;

    DismissTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismissLoginDialog();
    }
}
