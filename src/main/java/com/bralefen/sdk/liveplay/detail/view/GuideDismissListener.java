/*
 * Hides the detail guide view when tapped and stores the boolean preference show_new_detail_guide
 * as true so the choice persists.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;

class GuideDismissListener implements View.OnClickListener{

    final DetailGuideView guideView;

    GuideDismissListener(DetailGuideView guideView){
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.setVisibility(View.GONE);
        PreferenceManager.setBoolean("show_new_detail_guide", true);
    }
}
