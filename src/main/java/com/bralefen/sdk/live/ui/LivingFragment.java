/*
 * Hosts the camera preview and implements LiveViewController by delegating camera, flash and mute
 * calls to a TextureLivingManager built on the layout's TextureView. The lifecycle drives
 * streaming: onResume starts the live, onPause pauses it and onDestroy stops it. Player events
 * come back through LivingPlayerListener, which reaches interactFragment and livingCallback. A
 * receiver registered in onCreate ends the live when the screen turns off.
 */
package com.bralefen.sdk.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.prepare.LivingManager;
import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.live.prepare.TextureLivingManager;

public class LivingFragment extends Fragment implements LiveViewController {

    private static final String TAG = "LivingFragment";

    /**
     * Created in onCreateView; the controller methods dereference it, so they need the view to
     * exist first.
     */
    protected LivingManager livePlayer;
    /**
     * Created with the fragment, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    protected final ScreenOffReceiver screenReceiver = new ScreenOffReceiver();
    /**
     * Receives player events, and endLive and the screen-off receiver also call its onLiveEnded
     * directly.
     */
    protected PreviewCallback playerCallback = new LivingPlayerListener(this);
    InteractFragment interactFragment;
    LivingListener livingCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone-state broadcasts are delivered too, but ScreenOffReceiver acts only on
        // ACTION_SCREEN_OFF.
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(screenReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.hj_ui_live_living, null);
        TextureView textureView = (TextureView) layout.findViewById(R.id.texture_view);
        LivingRelativeLayout textureViewContainer = (LivingRelativeLayout) layout.findViewById(R.id.texture_view_container);
        // The size helper is tied to the TextureView before the manager that draws into it is
        // created.
        textureViewContainer.setupSizeHelper(getActivity(), textureView);
        livePlayer = new TextureLivingManager(getActivity(), getArguments(), playerCallback, textureView);
        return layout;
    }

    public void setInteractFragment(InteractFragment pFragment) {
        interactFragment = pFragment;
    }

    public void setLivingCallback(LivingListener listener) {
        livingCallback = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        livePlayer.startLive();
    }

    /**
     * Pauses the player before the base fragment pauses.
     */
    @Override
    public void onPause() {
        livePlayer.pauseLive();
        super.onPause();
    }

    /**
     * Stops the player, then unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        livePlayer.stopLive();
        getActivity().unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Takes the same path as a screen-off: LivingPlayerListener.onLiveEnded builds the summary and
     * calls livingCallback.onFinish.
     */
    @Override
    public void endLive() {
        playerCallback.onLiveEnded();
    }

    @Override
    public void setEffectLevel(int id, float level) {

    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void updateFilter(boolean useFilter, String materialId, boolean mirrored, String data) {

    }

    @Override
    public boolean toggleMute() {
        return livePlayer.toggleMute();
    }

    @Override
    public boolean toggleFlash() {
        return livePlayer.toggleFlash();
    }

    @Override
    public void switchCamera() {
        livePlayer.switchCamera();
    }

    @Override
    public boolean hasFrontCamera() {
        return livePlayer.hasFrontCamera();
    }

    @Override
    public boolean isFrontCamera() {
        return livePlayer.isFrontCamera();
    }

    @Override
    public boolean isFlashOn() {
        return livePlayer.isFlashOn();
    }

    /**
     * Only a change to landscape restarts the live; other orientation changes are just logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged  is landscape:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            livePlayer.startLive();
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && playerCallback != null) {
                playerCallback.onLiveEnded();
            }
        }
    }
}
