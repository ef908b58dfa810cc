/*
 * Abstract base for detail page header views. The three constructors only pass their arguments to
 * LinearLayout, and subclasses supply the four hooks for favoriting, follow state, forwarding and
 * binding a FocusInfo.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

public abstract class DetailHeaderView extends LinearLayout{
    public DetailHeaderView(Context context) {
        super(context);
    }

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void onFavorited();

    public abstract void setFollowed(boolean isFollowed);

    public abstract void onForwarded();

    public abstract void setData(FocusInfo focusInfo);
}
