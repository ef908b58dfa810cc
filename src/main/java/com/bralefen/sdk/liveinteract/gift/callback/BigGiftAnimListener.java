/*
 * Receives the BigGiftAnimView once a big gift animation is shown.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

import com.bralefen.sdk.liveinteract.gift.view.BigGiftAnimView;

public interface BigGiftAnimListener {
    void onBigGiftAnimShown(BigGiftAnimView view);
}
