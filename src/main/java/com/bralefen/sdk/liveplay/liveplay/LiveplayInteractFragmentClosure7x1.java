package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;

class LiveplayInteractFragmentClosure7x1 implements PluginProxy.Callback {
    LiveplayInteractFragmentClosure7x1(RecordClickCallback recordclickcallback) {
        wrapper = recordclickcallback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onContinue() {
        if (wrapper.fragment.isAdded()) {
            LivePlayInteractFragment.initRecordView(wrapper.fragment, wrapper.fragment.mRootView);
            wrapper.fragment.showRecordView();
            return;
        }
    }

    final RecordClickCallback wrapper;
}
