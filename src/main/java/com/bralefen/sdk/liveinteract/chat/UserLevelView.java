/*
 * An ImageView that shows a level badge picked from a table of 24 drawables, or the official badge
 * when the official flag is set; levels outside the table are clamped to its first or last badge.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralefen.sdk.base.R;

// the user's level badge in chat rows, rank lists, fly banners and user cards: hj_ui_nlevel_1..24, or the official badge
public class UserLevelView extends ImageView {
    /**
     * Index 0 holds level 1, so level n uses LEVEL_ICONS[n - 1].
     */
    private static final int[] LEVEL_ICONS = {
            R.drawable.hj_ui_nlevel_1, R.drawable.hj_ui_nlevel_2, R.drawable.hj_ui_nlevel_3, R.drawable.hj_ui_nlevel_4,
            R.drawable.hj_ui_nlevel_5, R.drawable.hj_ui_nlevel_6, R.drawable.hj_ui_nlevel_7, R.drawable.hj_ui_nlevel_8,
            R.drawable.hj_ui_nlevel_9, R.drawable.hj_ui_nlevel_10, R.drawable.hj_ui_nlevel_11, R.drawable.hj_ui_nlevel_12,
            R.drawable.hj_ui_nlevel_13, R.drawable.hj_ui_nlevel_14, R.drawable.hj_ui_nlevel_15, R.drawable.hj_ui_nlevel_16,
            R.drawable.hj_ui_nlevel_17, R.drawable.hj_ui_nlevel_18, R.drawable.hj_ui_nlevel_19, R.drawable.hj_ui_nlevel_20,
            R.drawable.hj_ui_nlevel_21, R.drawable.hj_ui_nlevel_22, R.drawable.hj_ui_nlevel_23, R.drawable.hj_ui_nlevel_24
    };

    public UserLevelView(Context context) {
        super(context);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLevel(int level) {
        setLevel(level, false);
    }

    public void setLevel(int level, boolean official) {
        // The official badge wins over any level value.
        if (official) {
            setImageResource(R.drawable.hj_ui_level_official);
            return;
        }
        // Clamped to 1..24: level 0 or -3 shows badge 1, level 30 shows badge 24, which keeps the
        // index below in range.
        if (level < 1) {
            level = 1;
        } else if (level > LEVEL_ICONS.length) {
            level = LEVEL_ICONS.length;
        }
        setImageResource(LEVEL_ICONS[level - 1]);
    }
}
