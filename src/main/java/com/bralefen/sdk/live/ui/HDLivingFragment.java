/*
 * Living fragment that streams through an HDLivePlayer rendering into a GLSurfaceView. The player
 * is built in onCreateView. The effect, mirror and filter calls are forwarded to it, so they
 * assume onCreateView has already run.
 */
package com.bralefen.sdk.live.ui;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.engine.HDLivePlayer;

public class HDLivingFragment extends LivingFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment manager
        // rather than here.
        View view = inflater.inflate(R.layout.hj_ui_live_hd_living, null);


        GLSurfaceView previewView = (GLSurfaceView) view.findViewById(R.id.glsurface_view);

        LivingRelativeLayout layout = (LivingRelativeLayout) view.findViewById(R.id.texture_view_container);
        // Links the container's size changes to the GL preview view, so the preview is rescaled
        // when the container resizes.
        layout.setupSizeHelper(getActivity(), previewView);


        // livePlayer and playerCallback are inherited fields. From here on livePlayer holds an
        // HDLivePlayer, which the casts below depend on.
        livePlayer = new HDLivePlayer(getActivity(), getArguments(), playerCallback, previewView);


        return view;
    }

    /**
     * Each override casts livePlayer to HDLivePlayer. A call made before onCreateView has assigned
     * it cannot reach the HD player.
     */
    @Override
    public void setEffectLevel(int id, float level) {
        ((HDLivePlayer) livePlayer).setEffectLevel(id, level);
    }

    @Override
    public void setMirror(boolean isFace) {
        ((HDLivePlayer) livePlayer).setMirror(isFace);
    }

    @Override
    public void updateFilter(boolean useFilter, final String materialId, boolean mirrored, final String data) {
        ((HDLivePlayer) livePlayer).updateFilter(useFilter, materialId, mirrored, data);
    }
}
