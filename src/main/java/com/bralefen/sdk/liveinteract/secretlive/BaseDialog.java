package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Dialog;
import android.content.Context;

// the private-room choosers' dialog base: a plain Dialog in the given style
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
