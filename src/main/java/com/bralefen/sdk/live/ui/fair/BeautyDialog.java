/*
 * Builds a titleless dialog docked full-width to the bottom of the window, holding four seek bars
 * stacked top to bottom. Each bar gets a LevelListener that remembers the bar's index and turns a
 * user drag into a 0..1 level. onLevelChanged then routes that level to the BeautyCallback method
 * for the index. Only user drags are forwarded, so progress set from code reports nothing.
 */
package com.bralefen.sdk.live.ui.fair;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 底部弹出的美颜面板：四条滑杆，拖动时把 0~1 的档位交给 BeautyCallback。
 */
public class BeautyDialog extends Dialog {

    /**
     * Seek bar range; progress divided by it gives the level, e.g. progress 35 becomes 0.35 and
     * progress 100 becomes 1.0.
     */
    private static final int MAX = 100;

    private final BeautyCallback callback;

    public BeautyDialog(Context context, BeautyCallback callback) {
        super(context);
        this.callback = callback;
        // Has to run before setContentView, because the platform refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The loop index becomes the bar's slot, top to bottom, and later picks the callback
        // method in onLevelChanged.
        for (int i = 0; i < 4; i++) {
            SeekBar seekBar = new SeekBar(context);
            seekBar.setMax(MAX);
            seekBar.setOnSeekBarChangeListener(new LevelListener(i));
            root.addView(seekBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    void onLevelChanged(int index, float level) {
        // With no callback, drags are dropped silently.
        if (callback == null) {
            return;
        }
        // Index 0, 1 and 2 map to their own methods; any other index falls to onLevel3Changed, and
        // the dialog only creates 0..3.
        switch (index) {
            case 0:
                callback.onLevel0Changed(level);
                break;
            case 1:
                callback.onLevel1Changed(level);
                break;
            case 2:
                callback.onLevel2Changed(level);
                break;
            default:
                callback.onLevel3Changed(level);
                break;
        }
    }

    private class LevelListener implements SeekBar.OnSeekBarChangeListener {
        private final int index;

        LevelListener(int index) {
            this.index = index;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                onLevelChanged(index, progress / (float) MAX);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
