/*
 * Horizontal bar that shows an income number next to a currency name read from preferences, and
 * opens a small popup when tapped. init inflates the layout and wires the click listener, and
 * setIncome updates the number. A click calls showPopup, which builds the PopupWindow once through
 * createPopup and reuses it after that. The popup only appears when popupContent holds text.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class IncomeView extends LinearLayout implements View.OnClickListener {

    private TextView incomeText;
    private TextView tipsText;
    private ImageView moneyIcon;
    private String popupContent;
    private TextView popupText;
    private Context context;
    private PopupWindow popupWindow;

    public IncomeView(Context context) {
        super(context);
        init(context);
    }

    public IncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.hj_ui_live_interact_fragmentcomment_income, this);

        // In the layout editor preview the child lookups and the preference read are skipped,
        // which leaves the child fields null.
        if (isInEditMode()) {
            return;
        }

        incomeText = (TextView) findViewById(R.id.incom_num);
        tipsText = (TextView) findViewById(R.id.text_bralefen_tips);
        moneyIcon = (ImageView) findViewById(R.id.img_huajiaodou);

        this.setOnClickListener(this);
        moneyIcon.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(PreferenceManager.getNewMoneyName());
    }

    public void setIncome(long income) {
        // This guard covers the edit-mode case, where incomeText was never looked up.
        if (incomeText != null) {
            incomeText.setText(String.valueOf(income));
        }
    }

    @Override
    public void onClick(View v) {
        showPopup();
    }

    private void showPopup() {
        // The popup is created on the first tap and kept for later taps.
        if (popupWindow == null) {
            createPopup();
        }

        if (TextUtils.isEmpty(popupContent)) {
            return;
        }
        popupText.setText(popupContent);

        // The popup is placed 10dp right of and 30dp below this view's top-left corner on screen;
        // at a density of 3 that adds 30 px and 90 px.
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, location[0] + DensityUtil.dip2px(context, 10.0f), location[1] + DensityUtil.dip2px(context, 30.0f));
    }

    void createPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popup = inflater.inflate(R.layout.hj_ui_live_interact_popwindow_income, null);
        popupWindow = new PopupWindow(
                popup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the popup be dismissed by tapping elsewhere or pressing
        // back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable color = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(color);
        // popupText exists only after this runs, which is why showPopup calls createPopup before
        // setting the text.
        popupText = (TextView) popup.findViewById(R.id.tv_income_pop);
    }
}
