/*
 * Container for the live preview. Each size change is posted to the UI thread as a
 * VideoSizeRunnable carrying the new width and height, using a SizeChangeHelper that
 * setupSizeHelper creates for the preview view.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveinteract.ui.SizeChangeHelper;

public class LivingRelativeLayout extends RelativeLayout {


    /**
     * Package-private and null until setupSizeHelper is called.
     */
    SizeChangeHelper sizeChangeHelper;


    public LivingRelativeLayout(Context context) {
        super(context);
    }

    public LivingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSizeHelper(Activity activity, View scaleView) {
        // Built with the preview view to scale and the activity; the third argument is passed as
        // null.
        sizeChangeHelper = new SizeChangeHelper(scaleView, activity, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped in the layout editor preview, where there is no running app thread to post to.
        if (isInEditMode()) {
            return;
        }
        // The resize work is posted rather than run inline, so it happens after the current layout
        // pass.
        ThreadHelper.runOnUiThread(new VideoSizeRunnable(this, w, h));
    }

}
