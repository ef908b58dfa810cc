/*
 * Shows an error panel with a message, an image and a refresh button, built the same way as the
 * empty-state view: each constructor inflates one layout, clears the background and adds the
 * result as a full-size child. The refresh button is public so callers can act on it directly,
 * while the message is set through setErrorText.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.views.TextViewWithFont;

public class ViewError extends RelativeLayout {
    private TextViewWithFont error_tv;
    private ImageView error_iv;
    public TextView refresh_btn;

    public ViewError(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewError(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns early in the layout editor, leaving the child fields null there.
     */
    private void initView(Context context) {

        if (isInEditMode()) {
            return;
        }

        View self = View.inflate(context, R.layout.hj_ui_common_error_view, null);
        setBackgroundResource(android.R.color.transparent);
        error_tv = (TextViewWithFont) self.findViewById(R.id.error_tv);
        error_iv = (ImageView) self.findViewById(R.id.error_iv);
        refresh_btn = (TextView) self.findViewById(R.id.refresh_btn);
        addView(self, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    public void setErrorText(String text) {
        error_tv.setText(text);
    }

    /**
     * GONE removes the button from layout entirely, so the surrounding content can take its space.
     */
    public void hideRefreshBtn() {
        refresh_btn.setVisibility(View.GONE);
    }
}
