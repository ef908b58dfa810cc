/*
 * Host activity for a live broadcast. onCreate builds the living fragment through an overridable
 * factory and gives it the intent extras. It also adds an InteractFragment that is cross-linked
 * with the living fragment, and registers for network changes until onDestroy. Back presses are
 * first offered to the interaction fragment, then fall back to a stop-confirmation dialog whose OK
 * ends the live. LiveActivityListener later builds the finish intent and marks the activity
 * finished.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;
import com.bralefen.views.CustomDialog;

public class LiveActivity extends BaseFragmentActivity implements
        NetworkChangeListener {
    protected LivingFragment mLivingFragment;
    protected InteractFragment mInteractFragment;
    /**
     * Set to true by LiveActivityListener.onFinish after the finish page has been started.
     */
    protected boolean isFinish;
    protected static final String TAG = "LiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView. The screen-on flag keeps the display awake while
        // streaming.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_live_activity_living);

        Intent intent = getIntent();

        // Subclasses swap in the HD fragment through the factory. The callback and arguments are
        // attached before the transaction commits, so the fragment has them when it is created.
        mLivingFragment = createLivingFragment();
        mLivingFragment.setLivingCallback(new LiveActivityListener(this));

        if (intent != null) {
            mLivingFragment.setArguments(intent.getExtras());
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fg_root, mLivingFragment).commit();

        mInteractFragment = new InteractFragment();
        // The links run both ways: the interaction UI drives the living fragment as its live
        // controller, and the living fragment keeps the interaction fragment. Closes requested
        // from the interaction side are routed to showCloseDialog.
        mInteractFragment.setLiveController(mLivingFragment);
        mInteractFragment.addListener(new LiveInteractCloseListener(this));
        mLivingFragment.setInteractFragment(mInteractFragment);

        // The interaction fragment is attached only while the activity has not been marked
        // finished.
        if (!isFinish) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fg_live_interact, mInteractFragment).commit();
        }

        // Paired with the removal in onDestroy, so the singleton monitor holds no reference to a
        // destroyed activity.
        NetworkMonitor.getInstance().addNetworkChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        NetworkMonitor.getInstance().removeNetworkChangeListener(this);
        super.onDestroy();
    }

    /**
     * Factory hook overridden by the HD activities to supply an HDLivingFragment.
     */
    protected LivingFragment createLivingFragment() {
        return new LivingFragment();
    }

    /**
     * The intent arrives from LiveActivityListener with the info and income extras. Resources held
     * by the interaction fragment are released once the finish page has been started.
     */
    protected void doLivingFinish(Intent intent) {
        intent.setClass(this, LiveFinishAuchorActivity.class);
        startActivity(intent);

        if (mInteractFragment != null) {
            mInteractFragment.releaseResources();
        }
    }

    /**
     * Default stop dialog. Its OK ends the live through the living fragment, whose finish callback
     * then leads to doLivingFinish. Cancel does nothing.
     */
    protected void showCloseDialog() {
        new CustomDialog(this)
                .setTitle(getString(R.string.hj_ui_live_live_stop_warning))
                .setOnClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onCLickOk() {
                        mLivingFragment.endLive();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. If the interaction fragment handles it (for example by closing
        // its own panel), no dialog appears; otherwise the stop dialog is shown. Other keys return
        // false without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mInteractFragment != null) {
                    if (!mInteractFragment.onBackPressed()) {
                        showCloseDialog();
                    }
                } else {
                    showCloseDialog();
                }
                return true;
        }

        return false;
    }

    @Override
    public void onNetworkChange(int type) {
        // Type 0 shows the network-disabled toast and type 4 shows nothing. Any other type shows
        // the 3g-network toast.
        if (type == 0) {
            ToastUtils
                    .showShort(this, R.string.hj_ui_network_disabled);
        } else if (type != 4) {
            ToastUtils.showShort(this, R.string.hj_ui_network_3g);
        }
    }

}
