/*
 * A full-size placeholder page that shows a background image and a loading message. setLoadingData
 * loads the background from a URL, and showMessage makes every part visible with the given text.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.liveplay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveLoadingView extends RelativeLayout {

    private ImageView loadingImage;
    private TextView loadingText;
    private ImageView loadingBg;

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveLoadingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hj_live_loading, this);
        setBackgroundColor(context.getResources().getColor(R.color.hj_ui_transparent));
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingBg = (ImageView) findViewById(R.id.loading_bg);
        // Being clickable makes this view consume taps, so they do not reach the views beneath it.
        setClickable(true);
    }

    public void setLoadingData(String imageurl) {
        // Any Throwable from the image loader is printed and swallowed, so a failed load never
        // reaches the caller.
        try {
            ImageLoader.getInstance().displayImage(imageurl, loadingBg, BitmapUtils.getVideoImageOptions());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showDefault() {
        // Shorthand for showMessage with a fixed default text.
        showMessage("请稍候...");
    }

    /**
     * Makes the view and all three children visible again, undoing any earlier hiding, and only
     * then sets the text.
     */
    public void showMessage(String message) {
        setVisibility(View.VISIBLE);
        loadingBg.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(message);
    }


}
