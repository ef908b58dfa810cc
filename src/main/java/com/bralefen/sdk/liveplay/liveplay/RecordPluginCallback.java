/*
 * Plugin callback that, on continue, sets up and shows the wrapped fragment's record view; cancel
 * does nothing.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;

class RecordPluginCallback implements PluginProxy.Callback {
    RecordPluginCallback(RecordClickCallback recordclickcallback) {
        wrapper = recordclickcallback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onContinue() {
        // Nothing happens when the fragment is no longer added.
        if (wrapper.fragment.isAdded()) {
            LivePlayInteractFragment.initRecordView(wrapper.fragment, wrapper.fragment.mRootView);
            wrapper.fragment.showRecordView();
            return;
        }
    }

    final RecordClickCallback wrapper;
}
