/*
 * Selectable tile that shows one ChargePackItem as an amount line and a money line built from
 * string resources. A click toggles the checked state, mirrors it into View.setSelected and
 * reports the new state to the check listener with the stored position and item. Subclasses change
 * only the money line, by overriding setRMBValue.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;

public class ChargePackView extends RelativeLayout implements View.OnClickListener {
    private TextView valueText;
    protected TextView rmbText;
    /**
     * Null until setValue is called, and while it is null, clicks are ignored.
     */
    private ChargePackItem item;
    private boolean checked;
    /**
     * Handed back unchanged to the listener; the tile never reads it otherwise.
     */
    private int position;

    private OnChargePackCheckListener checkListener;

    public void setOnCheckListener(OnChargePackCheckListener listener) {
        this.checkListener = listener;
    }

    public ChargePackView(Context context) {
        super(context);
        initView(context);
    }

    public ChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargePackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_pack_view, this);
        view.setBackgroundResource(R.drawable.hj_ui_bg_charge);
        valueText = (TextView) view.findViewById(R.id.charge_pack_value);
        rmbText = (TextView) view.findViewById(R.id.charge_pack_rmb);
        setOnClickListener(this);
    }

    /**
     * The state is flipped before the listener runs, so the listener sees the new value. This tile
     * never touches other tiles, so any single-choice behaviour across tiles is left to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        //无数据时不响应点击
        if (item == null) {
            return;
        }

        //再次点击取消选择
        if (checked) {
            setChecked(false);
            if (checkListener != null) {
                checkListener.onItemChecked(false, v, position, item);
            }
        } else {
            setChecked(true);
            if (checkListener != null) {
                checkListener.onItemChecked(true, v, position, item);
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(ChargePackItem item) {
        this.item = item;
        // item must be non-null here because its amount is read directly.
        valueText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_hjb_value, item.amount));
        setRMBValue(item);
    }

    /**
     * Hook called from setValue after item is stored. This version shows item.rmb followed by the
     * 元 unit.
     */
    protected void setRMBValue(ChargePackItem item) {
        rmbText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value, item.rmb, "元"));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public ChargePackItem getValue() {
        return item;
    }

    public interface OnChargePackCheckListener {

        void onItemChecked(boolean checked, View view, int position, ChargePackItem item);
    }

}
