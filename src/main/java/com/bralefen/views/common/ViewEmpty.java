/*
 * Shows an empty-state panel: every constructor inflates the same layout, makes the background
 * transparent and adds the inflated tree as a child that fills this view. Callers then change the
 * message through setEmptyText and control the jump button through the show, hide and label
 * methods, or reach the button directly through its public field.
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

public class ViewEmpty extends RelativeLayout {
    private TextView empty_tv;
    private ImageView empty_iv;
    public TextView jump_btn;

    public ViewEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewEmpty(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * In the layout editor this returns before inflating, so the three child fields stay null
     * there.
     */
    private void initView(Context context) {

        if (isInEditMode()) {
            return;
        }


        View self = View.inflate(context, R.layout.hj_ui_common_empty_view, null);
        setBackgroundResource(android.R.color.transparent);
        empty_tv = (TextView) self.findViewById(R.id.empty_text);
        empty_iv = (ImageView) self.findViewById(R.id.empty_iv);
        jump_btn = (TextView) self.findViewById(R.id.jump_btn);
        addView(self, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    public void setEmptyText(String text) {
        empty_tv.setText(text);
    }

    public void showJumpBtn(){
        jump_btn.setVisibility(View.VISIBLE);
    }

    public void hideJumpBtn(){
        // INVISIBLE keeps the button's space in the layout, unlike GONE, so the surrounding
        // content does not shift.
        jump_btn.setVisibility(View.INVISIBLE);
    }

    public void setJumpBtnText(String text) {
        jump_btn.setText(text);
    }

}
