/*
 * Base activity for live playback screens: it keeps the screen on, shows toasts on network
 * changes, and links back presses and close requests with an optional interact fragment held in
 * mInteractFragment. The NetworkMonitor registration made in onCreate is undone in onDestroy.
 */
package com.bralefen.sdk.liveplay.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveinteract.fragment.BaseInteractFragment;
import com.bralefen.sdk.liveinteract.fragment.LiveInteractListener;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;

public class PlayBaseActivity extends BaseFragmentActivity implements LiveInteractListener,
        NetworkChangeListener {

    protected BaseInteractFragment mInteractFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NetworkMonitor.getInstance().addNetworkChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed before super.onDestroy, so neither the fragment nor the
        // monitor keeps calling into a destroyed activity.
        if (mInteractFragment != null) {
            mInteractFragment.removeListener(this);
        }
        NetworkMonitor.getInstance().removeNetworkChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the back key first, and the event is consumed only when the fragment
        // reports that it handled it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mInteractFragment != null
                && mInteractFragment.onBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInvokeClose() {
        ThreadHelper.runOnUiThread(new FinishActivityTask(PlayBaseActivity.this));
    }

    @Override
    public void onNetworkChange(int networkType) {
        // Type 0 shows the network-disabled toast, type 4 shows no toast, and any other type shows
        // the hj_ui_network_3g toast.
        if (networkType == 0) {
            ToastUtils.showShort(this, R.string.hj_ui_network_disabled);
        } else if (networkType != 4) {
            ToastUtils.showShort(this, R.string.hj_ui_network_3g);
        }
    }
}
