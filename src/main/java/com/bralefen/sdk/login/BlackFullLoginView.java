/*
 * Login dialog content in the all-black style: it inflates hj_ui_login_blackfull through
 * CommonLoginView, starts hidden, and its show and hide only toggle visibility.
 */
package com.bralefen.sdk.login;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.sdk.base.R;

/**
 * 全黑色样式的登录对话框内容view
 */
public class BlackFullLoginView extends CommonLoginView {
    public BlackFullLoginView(Context context) {
        super(context);
    }

    public BlackFullLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Starts invisible; LoginDialog shows it only once a login request has been sent.
        setVisibility(INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_login_blackfull;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }
}
