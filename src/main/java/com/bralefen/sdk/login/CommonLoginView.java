/*
 * Base content for the login dialog: each constructor inflates the subclass layout into this
 * layout, then calls initViews.
 */
package com.bralefen.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class CommonLoginView extends RelativeLayout {

    public CommonLoginView(Context context) {
        super(context);
        // These overrides run before subclass field initializers, so they must not rely on those
        // fields.
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }

    public CommonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    public abstract void show();

    public abstract void hide();
}
