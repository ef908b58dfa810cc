/*
 * Main recharge screen: the user picks one of five charge packs or a custom amount and a pay type,
 * Alipay (1) or WeChat (2), and PaymentChargePresenter requests an H5 charge on the matching
 * channel. The reply carries a JSON string whose url opens H5PayActivity; that activity's
 * H5ChargeEvent, or an Alipay result message, brings control back here. Success leads to
 * refreshAfterCharge, which resets the base class's done flag and poll counter and asks the
 * presenter for the wallet. An empty pack list hands the user over to PartnerPaymentActivity
 * instead.
 */
package com.bralefen.sdk.hjpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.eventbus.Events;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.H5ChargeEvent;
import com.bralefen.sdk.hjpay.bean.H5ChargeResult;
import com.bralefen.sdk.hjpay.bean.PartnerChargeDataBean;
import com.bralefen.sdk.hjpay.view.ChargePackView;
import com.bralefen.sdk.hjpay.view.ChargeTypeView;
import com.bralefen.sdk.hjpay.view.ChargeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends PaymentBaseActivity
  implements IHandler, PaymentChargePresenter.PaymentChargeView, ChargePackView.OnChargePackCheckListener, ChargeTypeView.OnChargeTypeCheckListener, ChargeView.OnChargeValueChangeListener
{
  private PaymentChargePresenter presenter = new PaymentChargePresenter(this);
  private ChargeTypeView aliTypeView;
  private ChargeTypeView wxTypeView;
  /**
   * 1 means Alipay and 2 WeChat; restored from and written to the pay_type_pref preference.
   */
  private int payType = 1;

  // Maps the selected pay type to the server's charge channel code.
  public int getChannelCode()
  {
    // Example: payType 2 leaves the switch and returns 25; 1 and any other value return 24.
    switch (this.payType)
    {
    default:
      return 24;
    case 1:
      return 24;
    case 2:
    }
    return 25;
  }

  private void handleAliPayResult(String payResult)
  {
    LogUtils.d("hj-payment", "handleAliPayResult:payResultStr:", payResult);
    String status = new AlipayResult(payResult).getResultStatus();
    // Result status strings map to analytics outcomes: 9000 is success and triggers the wallet
    // refresh, 8000 is processing, 6001 is cancel and anything else is failure, each of the last
    // three showing a toast.
    if (TextUtils.equals(status, "9000"))
    {
      EventAgentWrapper.Payment.onPaymentEvent(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
      refreshAfterCharge();
      return;
    }
    if (TextUtils.equals(status, "8000"))
    {
      EventAgentWrapper.Payment.onPaymentEvent(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
      ToastUtils.showShort(this, "充值结果确认中");
      return;
    }
    if (TextUtils.equals(status, "6001"))
    {
      EventAgentWrapper.Payment.onPaymentEvent(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
      ToastUtils.showShort(this, "用户取消充值");
      return;
    }
    EventAgentWrapper.Payment.onPaymentEvent(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
    ToastUtils.showShort(this, "充值失败");
  }

  private void refreshAfterCharge()
  {
    showLoadingMessage(getString(R.string.hj_ui_payment_result_checking));
    // Resets the base class's done flag and poll counter before querying the wallet again, so a
    // previous round's state does not carry over.
    this.paymentDone.set(false);
    this.pollCount.set(0);
    startPayment();
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.hj_ui_pay_activity_payment_new;
  }

  @Override
  protected void initListeners()
  {
    if (this.presenter == null)
      return;
    showLoading();
    // Charges the custom amount on the channel of the current pay type with a new request id.
    String dcsn = PaymentHelper.generateRequestId();
    LogUtils.d("hj-payment", "payCharge:curDcsn:" + dcsn);
    this.presenter.payH5Charge(this.customChargeView.getChargeValue(), getChannelCode(), dcsn);
  }

  @Override
  protected void initViews()
  {
    super.initViews();
    topBar.setText(R.string.hj_ui_payment_mine);
    this.packViews[0] = ((ChargePackView)findViewById(R.id.charge_pack_0));
    this.packViews[1] = ((ChargePackView)findViewById(R.id.charge_pack_1));
    this.packViews[2] = ((ChargePackView)findViewById(R.id.charge_pack_2));
    this.packViews[3] = ((ChargePackView)findViewById(R.id.charge_pack_3));
    this.packViews[4] = ((ChargePackView)findViewById(R.id.charge_pack_4));
    for (int i = 0; i < 5; ++i)
      this.packViews[i].setOnCheckListener(this);
    this.packViews[0].setChecked(true);
    this.selectedPackView = this.packViews[0];
    this.aliTypeView = ((ChargeTypeView)findViewById(R.id.charge_type_ali));
    this.aliTypeView.setOnCheckListener(this);
    this.aliTypeView.setType(1);
    this.wxTypeView = ((ChargeTypeView)findViewById(R.id.charge_type_wx));
    this.wxTypeView.setOnCheckListener(this);
    this.wxTypeView.setType(2);
    // Restores the last pay type, defaulting to Alipay; a stored value other than 1 or 2 leaves
    // both type views unchecked.
    this.payType = PreferenceManager.getInt("pay_type_pref", 1);
    if (this.payType == 1)
    {
      this.aliTypeView.setChecked(true);
      return;
    }
    if (this.payType != 2)
      return;
    this.wxTypeView.setChecked(true);
  }

  @Override
  public void handleMessage(Message message)
  {
    // 1501 restarts the wallet query; 1001 carries an Alipay result string in obj.
    switch (message.what)
    {
    default:
      return;
    case 1501:
      startPayment();
      return;
    case 1001:
    }
    handleAliPayResult(String.valueOf(message.obj));
  }

  @Override
  protected void loadData()
  {
    this.presenter.loadChargePackList();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registered for the whole activity lifetime so the H5ChargeEvent posted by H5PayActivity
    // reaches this screen; onDestroy unregisters it.
    EventBusManager.register(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBusManager.unregister(this);
  }

  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventMainThread(H5ChargeEvent event)
  {
    LogUtils.d("hj-payment", "onEventMainThread:event:", event);
    // A successful H5 payment re-reads the wallet; a failure only shows a toast.
    if (event.success)
    {
      refreshAfterCharge();
      return;
    }
    ToastUtils.showShort(this, StringUtils.getString(R.string.hj_ui_payment_result_failure));
  }

  @Override
  public void onChargePackLoaded(ChargePackBean chargePackBean)
  {
    if (isFinishing())
      return;
    // A null bean or an empty pack list redirects to PartnerPaymentActivity and closes this
    // screen.
    if ((chargePackBean != null) && (Utils.isListNotEmpty(chargePackBean.pack_list)))
    {
      List<ChargePackItem> packList = chargePackBean.pack_list;
      int size = packList.size();
      int i = 0;
      // Same filling rule as the partner screen: with two packs, views 0 and 1 get values and
      // views 2 to 4 become INVISIBLE.
      if (size > 4)
      {
        for (; i < 5; ++i)
          this.packViews[i].setValue(packList.get(i));
      }
      else if (size < 5)
      {
        for (; i < size; ++i)
          this.packViews[i].setValue(packList.get(i));
        for (; size < 5; ++size)
          this.packViews[size].setVisibility(4);
      }
    }
    else
    {
      startActivity(new Intent(this, PartnerPaymentActivity.class));
      finish();
    }
    hideLoading();
  }

  @Override
  public void onChargeDataLoaded(PartnerChargeDataBean chargeBean, int type)
  {
  }

  @Override
  public void onH5ChargeResult(H5ChargeResult result, int type)
  {
    if (isFinishing())
      return;
    hideLoading();
    // Any missing level of the reply, from the result down to hbxt_info.res or charge_info, aborts
    // with the same failure toast.
    if ((result == null) || (result.hbxt_info == null) || (result.hbxt_info.res == null) || (result.charge_info == null))
    {
      ToastUtils.showShort(this, StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed));
      return;
    }
    this.chargeAmount = result.charge_info.getAmountValue();
    LogUtils.d("hj-payment", "onGetH5ChargeInfoSuccess:packBean:", result, "type:", Integer.valueOf(type), "mVirtualValue:", Long.valueOf(this.chargeAmount), "cdo:", result.hbxt_info.res.cdo);
    JSONObject jsonObject = null;
    try {
		// cdo must be a JSON object string; a parse error is printed and leaves jsonObject null,
		// which is reported below.
		jsonObject = new JSONObject(result.hbxt_info.res.cdo);
	} catch (JSONException e) {
		e.printStackTrace();
	}
    if (jsonObject == null)
    {
      ToastUtils.showShort(this, StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed));
      return;
    }
    // optString returns an empty string when url is missing, so the emptiness check catches both
    // absent and blank URLs.
    String chargeUrl = jsonObject.optString("url");
    LogUtils.d("hj-payment", "onGetH5ChargeInfoSuccess:h5ChargeUrl:", chargeUrl);
    if (TextUtils.isEmpty(chargeUrl))
    {
      ToastUtils.showShort(this, StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed));
      return;
    }
    // The H5 page runs in H5PayActivity, which reports back through H5ChargeEvent.
    Intent intent = new Intent(this, H5PayActivity.class);
    intent.putExtra("url", chargeUrl);
    intent.putExtra("default_title", getString(R.string.hj_ui_payment_title));
    startActivity(intent);
  }

  @Override
  public void onTypeChecked(View view, int type)
  {
    // The choice is persisted at once, and only the opposite view is unchecked: type 2 clears
    // Alipay, any other type clears WeChat.
    this.payType = type;
    PreferenceManager.setInt("pay_type_pref", type);
    if (type == 2)
    {
      this.aliTypeView.setChecked(false);
      return;
    }
    this.wxTypeView.setChecked(false);
  }

  @Override
  protected void onPaymentResultReceived()
  {
    if (this.presenter == null)
      return;
    showLoading();
    String dcsn = PaymentHelper.generateRequestId();
    LogUtils.d("hj-payment", "payChargePack:curDcsn:" + dcsn);
    // Pays the selected pack on the current channel with a fresh request id.
    this.presenter.payH5ChargePack(this.selectedPackView.getValue(), getChannelCode(), dcsn);
  }

  @Override
  protected void startPayment()
  {
    // No wallet query once destroyed or without a presenter.
    if ((this.destroyed) || (this.presenter == null))
      return;
    this.presenter.getWallet();
  }
}
