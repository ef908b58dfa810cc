/*
 * Default login dialog content, inflated from hj_ui_login_hj, whose loading view plays the
 * hj_ui_login_loading animation while the content is shown.
 */
package com.bralefen.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bralefen.sdk.base.R;

public class HJLoginView extends CommonLoginView {
    private View loadingView;

    public HJLoginView(Context context) {
        super(context);
    }

    public HJLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        setVisibility(INVISIBLE);
        // Looked up here, after CommonLoginView has inflated the layout; show and hide both assume
        // that it is non-null.
        loadingView = findViewById(R.id.login_loading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_login_hj;
    }

    @Override
    public void show() {
        // Any earlier animation is cleared first, so each show starts the loading animation
        // afresh.
        loadingView.clearAnimation();
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hj_ui_login_loading);
        loadingView.startAnimation(loadingAnimation);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Clearing the animation stops it while the view is hidden.
        loadingView.clearAnimation();
        setVisibility(INVISIBLE);
    }
}
