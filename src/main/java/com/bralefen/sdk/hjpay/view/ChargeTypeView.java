/*
 * Radio-style row for one payment type: an icon, a name and a radio image whose selected state
 * shows the choice. The icon, name and initial checked state come from the hj_ui_PayChargeType XML
 * attributes. A click can only check the row and report its type. Unchecking other rows is done by
 * callers through setChecked.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class ChargeTypeView extends RelativeLayout implements View.OnClickListener {
    private ImageView iconView;
    private ImageView radioView;
    private TextView nameView;
    private boolean checked = false;
    private OnChargeTypeCheckListener checkListener;

    /**
     * Default icon, used when the XML sets no hj_ui_payIcon.
     */
    private int iconResId = R.drawable.hj_ui_ic_pay_wechat;
    /**
     * Reported to the listener on click; it stays 1 unless setType is called.
     */
    private int type = 1;

    public ChargeTypeView(Context context) {
        this(context, null);
    }

    public ChargeTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to run first, because the attribute values are written straight into the
        // inflated child views.
        initView(context);
        TypedArray tpy = context.obtainStyledAttributes(attrs, R.styleable.hj_ui_PayChargeType);
        iconResId = tpy.getResourceId(R.styleable.hj_ui_PayChargeType_hj_ui_payIcon, iconResId);
        String payName = tpy.getString(R.styleable.hj_ui_PayChargeType_hj_ui_payName);
        checked = tpy.getBoolean(R.styleable.hj_ui_PayChargeType_hj_ui_payCheck, checked);
        iconView.setImageResource(iconResId);
        nameView.setText(payName);
        radioView.setSelected(checked);
        // Recycled only after every value has been copied out of the TypedArray.
        tpy.recycle();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_type_layout, this);
        view.setBackgroundResource(R.drawable.hj_ui_charge_type_bg);
        setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.charge_type_icon);
        radioView = (ImageView) view.findViewById(R.id.charge_type_radio);
        nameView = (TextView) view.findViewById(R.id.charge_type_name);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnCheckListener(OnChargeTypeCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onClick(View view) {
        // Clicking a row that is already checked does nothing and fires no callback.
        if (!checked) {
            checked = true;
            radioView.setSelected(true);
            if (checkListener != null) {
                checkListener.onTypeChecked(view,type);
            }
        }
    }

    /**
     * State changes only once the child views exist, and no callback is fired.
     */
    public void setChecked(boolean checked) {
        if (this.radioView != null) {
            this.radioView.setSelected(checked);
            this.checked = checked;
        }
    }

    public interface OnChargeTypeCheckListener {

        void onTypeChecked(View view,int payType);
    }

}
