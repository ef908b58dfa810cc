/*
 * Base fragment that shows a background image from its play arguments and reveals the video layout
 * once the player reports that it is prepared. Playback runs between onStart and onStop through
 * the startPlayback and stopPlayback hooks, which do nothing here. Replacing the arguments lets
 * returnToBackground restore the background and restart playback.
 */
package com.bralefen.sdk.liveplay.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.player.PlayerListener;
import com.qihoo.livecloud.view.LiveCloudPlayView;

public class PlayBaseFragment extends Fragment implements PlayerListener {

    protected Bundle args;
    /**
     * Set only when setPlayArgs replaces args that already exist; nothing in this class clears it.
     */
    private boolean argsChanged = false;
    private ImageView bgImage;
    private View videoLayout;
    private LiveCloudPlayView videoView;

    public void setPlayArgs(Bundle args) {
        // A first call, made while args is still null, leaves argsChanged false; any later call
        // sets it, even when the Bundle is the same one.
        if (this.args != null) {
            argsChanged = true;
        }
        this.args = args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("liveplay", "PlayBaseFragment onCreateView this="+this);

        View view = inflater.inflate(R.layout.hj_ui_liveplay_fragment_liveplay, null);

        bgImage = (ImageView) view.findViewById(R.id.image_bg);
        if (args != null) {
            ImageHelper.displayImage(args.getString("background"), bgImage);
        }

        videoLayout = view.findViewById(R.id.video_layout);
        videoView = (LiveCloudPlayView) view.findViewById(R.id.gl2_video_view);
        // The video stays hidden behind the background image until onPrepared leads to showPlayer.
        videoLayout.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("liveplay", "PlayBaseFragment onStart this="+this);
        startPlayback(videoView);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("liveplay", "PlayBaseFragment onStop this="+this);
        stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("liveplay", "PlayBaseFragment onDestroyView this="+this);

    }

    /**
     * Subclass hook, paired with stopPlayback; the base versions start nothing and stop nothing,
     * and stopPlayback returns true.
     */
    protected void startPlayback(LiveCloudPlayView videoView) {
    }

    protected boolean stopPlayback() {
        return true;
    }

    @Override
    public void onPrepared() {
        // The view swap is posted as a ShowPlayerTask through ThreadHelper.runOnUiThread rather
        // than done here.
        ThreadHelper.runOnUiThread(new ShowPlayerTask(PlayBaseFragment.this));
    }

    /**
     * Assumes onCreateView has run, since both views are used without null checks.
     */
    final void showPlayer() {
        videoLayout.setVisibility(View.VISIBLE);
        bgImage.setVisibility(View.INVISIBLE);
    }

    public void returnToBackground() {
        // Does nothing until setPlayArgs has replaced earlier args; the null checks let it run
        // without a created view.
        if (argsChanged) {
            if (videoLayout != null) {
                videoLayout.setVisibility(View.INVISIBLE);
            }
            if (bgImage != null) {
                bgImage.setVisibility(View.VISIBLE);
                if (args != null) {
                    ImageHelper.displayImage(args.getString("background"), bgImage);
                }
            }
            // Stopping first ends any running playback before the hook starts it again on the same
            // view.
            stopPlayback();
            startPlayback(videoView);
        }
    }

    @Override
    public void onPauseChange(boolean pause) {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onProgressChange(int position, int duration) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onLoadingChange(boolean loading) {

    }

    @Override
    public void onPlayFinished(boolean finished) {

    }
}
