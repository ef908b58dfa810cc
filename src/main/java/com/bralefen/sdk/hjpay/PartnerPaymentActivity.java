/*
 * Partner recharge screen driven by PaymentHelper: loadData fetches the pack list,
 * onChargePackLoaded fills up to five pack views and shows the rate from the first pack, and the
 * two pay paths charge either the selected pack or a custom amount. A completed charge arrives in
 * onChargeDataLoaded, which calls loadInitialBalance, toasts the amount, posts a successful
 * ChargeResult and finishes.
 */
package com.bralefen.sdk.hjpay;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.bean.PartnerChargeDataBean;
import com.bralefen.sdk.hjpay.view.PartnerChargePackView;

import java.util.List;
import java.util.Locale;

public class PartnerPaymentActivity extends PaymentBaseActivity
  implements PaymentHelper.PaymentCallback
{
  /**
   * Created at field initialisation; onCreate registers this activity as its PaymentCallback after
   * the base setup.
   */
  private PaymentHelper presenter = new PaymentHelper(this);
  private TextView payInfoText;
  /**
   * Rate taken from the first pack item; the default 0.1 stays when the list is empty, which shows
   * as 10.0 in the pay info text.
   */
  private double virtualRate = 0.1D;

  /**
   * Charge type sent with every partner charge; starts at the constant default and is replaced by
   * onTypeChecked.
   */
  private int chargeType = AppConstants.PARTNER_CHARGE_TYPE;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.presenter.setPaymentCallback(this);
  }

  /**
   * Only the first item's virtual_rate is used, and only when the custom charge view exists, so
   * the field and the view stay in step.
   */
  private void updateRate(List<ChargePackItem> packList)
  {
    if (Utils.isListEmpty(packList))
      return;
    ChargePackItem item = packList.get(0);
    if ((item != null) && (this.customChargeView != null))
    {
      this.customChargeView.setRate(item.virtual_rate);
      this.virtualRate = item.virtual_rate;
    }
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.hj_ui_pay_activity_payment_partner;
  }

  @Override
  protected void initListeners()
  {
    if (this.presenter == null)
      return;
    String dcsn = PaymentHelper.generateRequestId();
    showLoading();
    // Charges the custom amount: value and bean count come from the custom charge view, with the
    // count truncated to int.
    this.presenter.payPartnerCharge(this.customChargeView.getChargeValue(), this.chargeType, (int)this.customChargeView.getBeanCount(), dcsn);
  }

  @Override
  protected void initViews()
  {
    super.initViews();
    topBar.setText(R.string.hj_ui_payment_exchange);
    this.packViews[0] = ((PartnerChargePackView)findViewById(R.id.charge_pack_0));
    this.packViews[1] = ((PartnerChargePackView)findViewById(R.id.charge_pack_1));
    this.packViews[2] = ((PartnerChargePackView)findViewById(R.id.charge_pack_2));
    this.packViews[3] = ((PartnerChargePackView)findViewById(R.id.charge_pack_3));
    this.packViews[4] = ((PartnerChargePackView)findViewById(R.id.charge_pack_4));
    // All five pack views report checks to this activity; the first is preselected so
    // selectedPackView is set before any pack payment.
    for (int i = 0; i < 5; ++i)
      this.packViews[i].setOnCheckListener(this);
    this.packViews[0].setChecked(true);
    this.selectedPackView = this.packViews[0];
    this.payInfoText = ((TextView)findViewById(R.id.txt_charge_pay_info));
  }

  @Override
  public void handleMessage(Message message)
  {
    // Only message 1501 is handled: it falls out of the switch into startPayment, and all other
    // codes return.
    switch (message.what)
    {
    default:
      return;
    case 1501:
    }
    startPayment();
  }

  @Override
  protected void loadData()
  {
    this.presenter.loadChargePackList();
  }

  @Override
  public void onChargeDataLoaded(PartnerChargeDataBean chargeBean, int type)
  {
    if (isFinishing())
      return;
    LogUtils.d("hj-payment", "onGetChargeInfoSuccess:chargeBean:", chargeBean, "type:", Integer.valueOf(type));
    hideLoading();
    // If the result carries no info, the previous chargeAmount is reported.
    if ((chargeBean != null) && (chargeBean.info != null))
      this.chargeAmount = chargeBean.info.amount;
    loadInitialBalance();
    ToastUtils.showShort(this, getString(R.string.hj_ui_payment_result_success, new Object[] { Long.valueOf(this.chargeAmount) }));
    ChargeResult chargeResult = new ChargeResult();
    chargeResult.success = true;
    chargeResult.amount = this.chargeAmount;
    EventBusManager.post(chargeResult);
    finish();
  }

  @Override
  public void onChargePackLoaded(ChargePackBean chargePackBean)
  {
    if (isFinishing())
      return;
    if ((chargePackBean != null) && (chargePackBean.pack_list != null))
    {
      List<ChargePackItem> packList = chargePackBean.pack_list;
      int size = packList.size();
      // Six packs fill all five views and drop the sixth; three packs fill views 0 to 2 and make
      // views 3 and 4 INVISIBLE (4).
      if (size > 4)
      {
        for (int i = 0; i < 5; ++i)
          this.packViews[i].setValue(packList.get(i));
      }
      else if (size < 5)
      {
        for (int i = 0; i < size; ++i)
          this.packViews[i].setValue(packList.get(i));
        for (; size < 5; ++size)
          this.packViews[size].setVisibility(4);
      }
      updateRate(packList);
      // Shows the inverse rate with one decimal, e.g. virtual_rate 0.25 gives 4.0.
      double rateInverse = 1.0D / this.virtualRate;
      String rateText = String.format(Locale.getDefault(), "%.1f", new Object[] { Double.valueOf(rateInverse) });
      this.payInfoText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_partner_pay_info, new Object[] { chargePackBean.virtual_name, rateText }));
      this.customChargeView.setVirtualName(chargePackBean.virtual_name);
      this.customChargeView.setActive(false);
    }
    hideLoading();
  }

  @Override
  protected void onPaymentResultReceived()
  {
    if (this.presenter == null)
      return;
    String dcsn = PaymentHelper.generateRequestId();
    showLoading();
    this.presenter.payPartnerChargePack(this.selectedPackView.getValue(), this.chargeType, dcsn);
  }

  @Override
  public void onTypeChecked(View view, int type)
  {
    this.chargeType = type;
  }

  @Override
  protected void startPayment()
  {
    if ((this.destroyed) || (this.presenter == null))
      return;
    this.presenter.getWallet();
  }

@Override
public void onPartnerPaymentSucceeded() {
	if (destroyed)
		return;
	try {
		// Re-triggers the submit button's click; a missing view or a failing handler throws into
		// the catch and is printed.
		findViewById(R.id.charge_submit_btn).performClick();
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
