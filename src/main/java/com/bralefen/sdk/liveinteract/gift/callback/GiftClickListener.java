/*
 * Parameterless click callback with no view or data passed.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

public interface GiftClickListener {
    void onClick();
}
