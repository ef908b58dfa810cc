/*
 * Computes pixel sizes for the gift panel from the application's resources and screen width,
 * adding the fixed dimension resources to a two-row item height.
 */
package com.bralefen.sdk.liveinteract.gift;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;

public class GiftDimens {

    public static int getTotalHeight() {
        return getBottomBarHeight()
                + getDoubleItemWidth()
                + getIndicatorHeight()
                + getTopPaddingHeight();
    }

    public static int getBottomBarHeight() {
        return AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.hj_ui_gift_bottom_bar_height);
    }

    public static int getTopPaddingHeight() {
        return AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.hj_ui_gift_top_padding_height);
    }

    public static int getDoubleItemWidth() {
        return getItemWidth() * 2;
    }

    public static int getItemWidth() {
        // Integer math on a 1080-pixel-wide screen: column 1080/5 = 216, item 216*5/4 = 270,
        // double item 540; each division truncates.
        return getColumnWidth() * 5 / 4;
    }

    public static int getColumnWidth() {
        return AppConfig.getAppContext().getResources().getDisplayMetrics().widthPixels / 5;
    }

    public static int getIndicatorHeight() {
        return AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.hj_ui_gift_indicator_height);
    }
}
