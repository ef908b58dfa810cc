/*
 * Toolbar actions that LiveToolBar reports; InteractFragment implements them.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;

interface LiveToolCallback {
    void onCommentClick();

    void onHideComment();

    void share(Activity activity);

    void onMuteClick();
}
