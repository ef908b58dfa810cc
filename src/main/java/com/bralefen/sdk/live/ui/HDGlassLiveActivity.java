/*
 * Glass-mode live activity that streams through the HD living fragment instead of the default one.
 */
package com.bralefen.sdk.live.ui;

public class HDGlassLiveActivity extends GlassLiveActivity{

    @Override
    protected LivingFragment createLivingFragment() {
        return new HDLivingFragment();
    }
}
