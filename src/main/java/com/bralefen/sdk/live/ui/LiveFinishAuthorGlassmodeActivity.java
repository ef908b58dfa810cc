/*
 * Glass-mode finish page that only swaps in the landscape layout and inherits everything else.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.R;

/**
 * 主播端眼镜直播结束页
 */
public class LiveFinishAuthorGlassmodeActivity extends LiveFinishAuchorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_live_activity_living_finish_landscape;
    }
}
