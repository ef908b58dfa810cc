package com.bralefen.sdk.liveinteract.chat;

// a tap on the anchor's avatar in the host header
public interface OnHostFocusClickListener {
    void onHostHeadClick();
}
