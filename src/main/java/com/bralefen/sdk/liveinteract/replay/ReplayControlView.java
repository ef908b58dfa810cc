/*
 * A RelativeLayout that inflates the replay control layout into itself and exposes its seek bar
 * and progress text so callers can wire up seeking. All three constructors end in the same
 * inflation step.
 */
package com.bralefen.sdk.liveinteract.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class ReplayControlView extends RelativeLayout {
    private TextView processView;
    private SeekBar seekBar;
    private LayoutInflater layoutInflater;


    public ReplayControlView(Context context) {
        super(context);
        initView(context);
    }

    public ReplayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReplayControlView(Context context, AttributeSet attrs, int defSyte) {
        super(context, attrs, defSyte);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly, so the
     * findViewById lookups only work after the inflate call. The getters return null if the layout
     * lacks those ids.
     */
    private void initView(Context context) {
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hj_ui_live_interact_replay_control, this);
        seekBar = findViewById(R.id.replay_progress);
        processView = findViewById(R.id.replay_seek);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getProcessView(){
        return processView;
    }
}
