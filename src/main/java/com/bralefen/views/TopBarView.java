/*
 * A title bar built from the hj_ui_top_bar layout, with a left icon button, a center title and a
 * right text button. Construction inflates the layout into this view, finds the three children,
 * makes the left button finish the hosting Activity, and then applies the HjTopBar style
 * attributes. After that, the public setters change the children's text, color, visibility and
 * click handling. In the layout editor only the inflate step runs, so the child fields stay null
 * there.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class TopBarView extends RelativeLayout {

    private ImageView mLeft;
    private TextView mCenter;
    private TextView mRight;

    public TopBarView(Context context) {
        super(context);
        init(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.hj_ui_top_bar, this);
        // Edit mode stops here and skips the listener and theme steps, so any setter called in
        // that mode would hit a null child.
        if (isInEditMode()) {
            return;
        }
        mLeft = (ImageView) this.findViewById(R.id.top_bar_left_btn);
        mLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes only when the view's context is an Activity. In any other context the
                // button does nothing until setBackClickListener replaces this listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mCenter = (TextView) this.findViewById(R.id.top_bar_center_top_tv);
        mRight = (TextView) this.findViewById(R.id.top_bar_right_btn);

        initTheme(context, attrs);
    }

    private void initTheme(Context context, AttributeSet attrs) {
        // Values come from the XML attrs first, then the theme's hjTopBarStyle, then
        // HjTopBarStyleDefault. Each attribute uses 0 as "not set", so a zero size or the fully
        // transparent color 0x00000000 cannot be applied this way.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HjTopBar,
                R.attr.hjTopBarStyle, R.style.HjTopBarStyleDefault);

        int height = (int) a.getDimension(R.styleable.HjTopBar_hjHeight, 0);
        if (height != 0) {
            // The height is applied to the inner top_bar view, not to this layout itself.
            ViewGroup topBar = (ViewGroup) this.findViewById(R.id.top_bar);
            ViewGroup.LayoutParams lp = topBar.getLayoutParams();
            lp.height = height;
            topBar.setLayoutParams(lp);
        }

        int background = a.getColor(R.styleable.HjTopBar_hjBackground, 0);
        if (background != 0) {
            this.setBackgroundColor(background);
        }

        int iconDrawable = a.getResourceId(R.styleable.HjTopBar_hjIconDrawable, 0);
        if (iconDrawable != 0) {
            mLeft.setImageResource(iconDrawable);
        }
        int iconWidth = (int) a.getDimension(R.styleable.HjTopBar_hjIconWidth, 0);
        if (iconWidth != 0) {
            ViewGroup.LayoutParams lp = mLeft.getLayoutParams();
            lp.width = iconWidth;
            mLeft.setLayoutParams(lp);
        }
        int iconHeight = (int) a.getDimension(R.styleable.HjTopBar_hjIconHeight, 0);
        if (iconHeight != 0) {
            ViewGroup.LayoutParams lp = mLeft.getLayoutParams();
            lp.height = iconHeight;
            mLeft.setLayoutParams(lp);
        }

        float textSize = a.getDimension(R.styleable.HjTopBar_hjTextSize, 0);
        if (textSize != 0) {
            // getDimension already returns pixels, hence the PX unit; for example, 18sp at a text
            // scale of 2 arrives as 36 px.
            mCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int textAlign = a.getInt(R.styleable.HjTopBar_hjTextAlign, -1);
        // A value of 0 centers the title horizontally and 1 places it just right of the back
        // button. Any other value adds no rule but still reassigns the params.
        if (textAlign != -1) {
            LayoutParams lp = (LayoutParams) mCenter.getLayoutParams();
            if (textAlign == 0) {
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (textAlign == 1) {
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.top_bar_left_btn);
            }
            mCenter.setLayoutParams(lp);
        }

        int textColor = a.getColor(R.styleable.HjTopBar_hjTextColor, 0);
        if (textColor != 0) {
            mCenter.setTextColor(textColor);
        }
        a.recycle();
    }

    /**
     * Replaces the default handler, which finishes the Activity.
     */
    public void setBackClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setText(int resId) {
        mCenter.setText(resId);
    }

    public void setText(CharSequence text) {
        mCenter.setText(text);
    }
    
    /**
     * Like the other setters, this requires the view to have been built outside edit mode,
     * otherwise the child field is null.
     */
    public void setRightText(int resId) {
        mRight.setText(resId);
    }

    public void setRightText(CharSequence text) {
        mRight.setText(text);
    }

    public void setRightTextColor(int color){
        mRight.setTextColor(color);
    }
    
    public void setRightVisibility(int visibility){
        mRight.setVisibility(visibility);
    }
    
    public void setRightClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
