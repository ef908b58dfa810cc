package com.bralefen.sdk.network;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public interface NetworkChangeListener extends KeepProguard {
    /**
     * Called with the new type as returned by NetworkUtils.getNetWorkType.
     */
    void onNetworkChange(int type);

}
