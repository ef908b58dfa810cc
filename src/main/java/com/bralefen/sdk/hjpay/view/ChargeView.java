/*
 * Input tile for a custom amount: the user types a whole number of units and the tile shows their
 * price as units times rate. Edits go through ChargeViewTextWatcher, which writes beanCount and
 * chargeValue back into this view's package-private fields. Clicks, focus and Enter are handled by
 * the three listener helpers, which share those fields. setActive(false) clears the input and
 * resets the price line.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.StringUtils;

public class ChargeView extends RelativeLayout {
    EditText valueEdit;
    TextView rmbText;
    /**
     * Price per unit; with the default 0.1, 50 units cost 5.0.
     */
    double rate = 0.1;
    double chargeValue;
    long beanCount;
    /**
     * Unit text appended to the price line; it defaults to 元.
     */
    String virtualName = "元";
    /**
     * Built while the fields are initialized, before initView attaches it to valueEdit.
     */
    private TextWatcher textWatcher = new ChargeViewTextWatcher(this);
    OnChargeValueChangeListener valueChangeListener;

    public ChargeView(Context context) {
        super(context);
        initView(context);
    }

    public void setVirtualName(String virtualName) {
        this.virtualName = virtualName;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_view, this);
        view.setBackgroundResource(R.drawable.hj_ui_bg_charge);
        valueEdit = (EditText) view.findViewById(R.id.charge_value);
        valueEdit.setOnClickListener(new ChargeViewClickListener(this));
        setOnClickListener(new ChargeViewContainerClickListener(this));
        // The cursor stays hidden until a click or setActive(true) shows it.
        valueEdit.setCursorVisible(false);
        rmbText = (TextView) view.findViewById(R.id.charge_rmb);
        // At most seven characters, so any parsed count stays below ten million and well inside a
        // long.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        valueEdit.addTextChangedListener(textWatcher);
        valueEdit.setOnKeyListener(new ChargeViewKeyListener(this));
    }

    public void setValueChangeListener(OnChargeValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public double getChargeValue() {
        return chargeValue;
    }

    public long getBeanCount() {
        return beanCount;
    }


    public void setActive(boolean active) {
        if (valueEdit != null) {
            valueEdit.setCursorVisible(active);
        }
        setSelected(active);
        if (!active) {
            // Clearing the text also fires the watcher, which zeroes beanCount and chargeValue.
            valueEdit.setText("");
            rmbText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,StringUtils.getString(R.string.hj_ui_payment_charge_pay_default_value),virtualName));
        }
    }


    public void toggleKeyboard(boolean show) {
        if (show) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (valueEdit.isFocused()) {
                // toggleSoftInput flips the keyboard rather than forcing it open, and it runs only
                // while the edit field has focus.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                valueEdit.invalidate();
            }
        } else {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
        }
    }

    public interface OnChargeValueChangeListener {

        void onValueChanged();
    }

}
