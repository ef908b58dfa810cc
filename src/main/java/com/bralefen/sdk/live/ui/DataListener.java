/*
 * Callback interface that hands a loaded LiveParams object to its implementer.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.data.LiveParams;

interface DataListener {
    void onDataLoaded(LiveParams params);
}
