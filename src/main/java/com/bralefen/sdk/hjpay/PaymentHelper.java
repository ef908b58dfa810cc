/*
 * Drives partner charges against the wallet service. A pack charge first fetches a session key;
 * once PartnerChargeSessionListener has it, the charge is posted through doPartnerChargePack.
 * doPartnerCharge posts a free-amount charge with a given session key. Each charge request carries
 * the session key, partner id, third-party token and device serial, and its listener reports back
 * through the inherited callback or PartnerPaymentListener. The pack list is fetched separately.
 * notifyPartnerPayment hands a payment to the partner app under a fresh paymentKey, which
 * PartnerPaymentCallbackImpl later compares.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostModelRequest;
import com.bralefen.sdk.hjbase.utils.GsonUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.PartnerChargeDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供合作方支付的帮助类
 */
public class PaymentHelper extends PartnerPaymentBase {

    /**
     * Key of the latest partner payment, a millisecond timestamp set by notifyPartnerPayment;
     * replies carrying any other key are ignored.
     */
    String paymentKey;
    /**
     * Notified only when a partner payment returns a key that matches paymentKey.
     */
    PaymentCallback paymentCallback;

    public PaymentHelper() {
        super(null);
    }

    public PaymentHelper(PartnerPaymentListener listener) {
        super(listener);
    }

    /**
     * 请求充值包列表
     */
    public void loadChargePackList() {
        // ChargePackListListener routes the reply to the helper's callback.
        getChargePackList(new ChargePackListListener(this));
    }

    /**
     * 向服务器请求充值包列表
     *
     * @param listener 响应监听
     */
    public void getChargePackList(ModelRequestListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", AppConstants.ES_FROM);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.partnerChargePack, parameters);
        LogUtils.d("PaymentHelper", "getChargePackList:url:", url);
        SecurityPostModelRequest request = new SecurityPostModelRequest<>(url, listener);
        // The list is requested from offset 0 with a length of 50, for platform 1.
        request.addSecurityPostParameter("token", UserUtils.getUserToken());
        request.addSecurityPostParameter("platform", 1);
        request.addSecurityPostParameter("appid", AppConstants.THIRD_APPID);
        request.addSecurityPostParameter("start", 0);
        request.addSecurityPostParameter("length", 50);
        HttpClient.addRequest(request);
    }

    /**
     * Step one of a pack charge: asks for a session key, with the token in the URL parameters and
     * the partner fields posted. When the key arrives, PartnerChargeSessionListener continues with
     * doPartnerChargePack.
     */
    protected void payPartnerChargePack(ChargePackItem chargePackItem, int payIndex,
                                        String device_sn) {
        LogUtils.d("PaymentHelper", "payPartnerChargePack:chargePackItem:", chargePackItem,
                "type:", payIndex, "dcsn:", device_sn);
        PartnerChargeSessionListener chargeListener = new PartnerChargeSessionListener(
                this, chargePackItem, payIndex, device_sn);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", AppConstants.ES_FROM);
        parameters.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.chargeSessionKey, parameters);
        LogUtils.d("PaymentHelper", "payPartnerChargePack:url:", url);
        SecurityPostModelRequest<BaseBean> request = new SecurityPostModelRequest<>(url, chargeListener);
        request.addSecurityPostParameter("partner_id", getPartnerId());
        request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        HttpClient.addRequest(request);
    }

    void notifyPartnerPayment(double chargeValue) {
        // Without a registered partner payment callback nothing happens, and paymentKey keeps its
        // previous value.
        if (SDKCore.getInstance().mPartnerPaymentCallback == null) {
            return;
        }
        // 以时间戳作为本次支付的 key，回调时用于比对
        paymentKey = String.valueOf(System.currentTimeMillis());
        // chargeValue is narrowed to float for the partner callback, so any precision beyond float
        // is lost.
        SDKCore.getInstance().mPartnerPaymentCallback.onPartnerPayment(
                (float) chargeValue, paymentKey, new PartnerPaymentCallbackImpl(this));
    }

    /**
     * Step two of a pack charge: posts the pack id, its parsed price, partner and device data and
     * the session key. PartnerChargePackListener receives the result.
     */
    void doPartnerChargePack(ChargePackItem chargePackItem, int payIndex,
                             String device_sn, String session_key) {
        LogUtils.d("PaymentHelper", "doPartnerChargePack:chargePackItem:", chargePackItem,
                "type:", payIndex, "dcsn:", device_sn, "session_key:", session_key);
        PartnerChargePackListener resultListener = new PartnerChargePackListener(
                this, payIndex, chargePackItem);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", AppConstants.ES_FROM);
        parameters.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.doPartnerCharge, parameters);
        LogUtils.d("PaymentHelper", "doPartnerChargePack:url:", url);
        SecurityPostModelRequest request = new SecurityPostModelRequest<>(url, resultListener);
        request.addSecurityPostParameter("pack_id", chargePackItem.pack_id);
        double priceRmb;
        // The pack's rmb price is a string. "6.0" parses to 6.0, but a value such as "abc" throws,
        // which leads to onError(-1, "") with no request sent.
        try {
            priceRmb = Double.parseDouble(chargePackItem.rmb);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onError(-1, "");
            return;
        }
        request.addSecurityPostParameter("price_rmb", priceRmb);
        request.addSecurityPostParameter("partner_id", getPartnerId());
        request.addSecurityPostParameter("partner_token", UserUtils.getThirdPartyToken());
        request.addSecurityPostParameter("dcsn", device_sn);
        request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        request.addSecurityPostParameter("session_key", session_key);
        // The user token is posted here as well as passed in the URL parameters.
        request.addSecurityPostParameter("token", UserUtils.getUserToken());
        HttpClient.addRequest(request);
    }

    /**
     * Step one of a free-amount charge: the same session-key request as payPartnerChargePack, but
     * PartnerChargeListener carries the price, pay index, amount and device serial.
     */
    protected void payPartnerCharge(double chargeValue, int payIndex, int amount, String device_sn) {
        LogUtils.d("PaymentHelper", "payPartnerCharge:rmb:", chargeValue, "type:", payIndex,
                "dcsn:", device_sn, "amount:", amount);
        PartnerChargeListener sessionListener = new PartnerChargeListener(
                this, chargeValue, payIndex, amount, device_sn);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", AppConstants.ES_FROM);
        parameters.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.chargeSessionKey, parameters);
        LogUtils.d("PaymentHelper", "payPartnerChargePack:url:", url);
        SecurityPostModelRequest request = new SecurityPostModelRequest<>(url, sessionListener);
        request.addSecurityPostParameter("partner_id", getPartnerId());
        request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        HttpClient.addRequest(request);
    }

    /**
     * Posts a free-amount charge with the given session key, sending amount and price_rmb as
     * given. DirectChargeListener receives the result.
     */
    final void doPartnerCharge(double chargeValue, int payIndex, int amount, String device_sn,
                               String session_key) {
        LogUtils.d("PaymentHelper", "doPartnerCharge:amount:", amount);
        DirectChargeListener resultListener = new DirectChargeListener(
                this, payIndex, chargeValue);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", AppConstants.ES_FROM);
        parameters.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.doPartnerCharge, parameters);
        LogUtils.d("PaymentHelper", "doPartnerCharge:url:", url);
        SecurityPostModelRequest request = new SecurityPostModelRequest<>(url, resultListener);
        request.addSecurityPostParameter("amount", amount);
        request.addSecurityPostParameter("price_rmb", chargeValue);
        request.addSecurityPostParameter("partner_id", getPartnerId());
        request.addSecurityPostParameter("partner_token", UserUtils.getThirdPartyToken());
        request.addSecurityPostParameter("dcsn", device_sn);
        request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        request.addSecurityPostParameter("session_key", session_key);
        request.addSecurityPostParameter("token", UserUtils.getUserToken());
        HttpClient.addRequest(request);
    }

    /**
     * Parses chargeBean.data into a PartnerChargeDataBean. Only errno 0 with a parsed bean goes to
     * onChargeDataLoaded with the pay index. Anything else reports onError with the server errno
     * and an empty message; for example, errno 0 with unparseable data gives onError(0, ""). A
     * null listener drops the result.
     */
    static void handleChargeResult(BaseBean chargeBean, int payIndex, PartnerPaymentListener listener) {
        LogUtils.d("PaymentHelper", "handleChargeResult:chargeBean:", chargeBean, "type:", payIndex);
        PartnerChargeDataBean dataBean = GsonUtils.fromJson(chargeBean.data, PartnerChargeDataBean.class);
        if (chargeBean.errno == 0 && dataBean != null) {
            if (listener == null) {
                return;
            }
            listener.onChargeDataLoaded(dataBean, payIndex);
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onError(chargeBean.errno, "");
    }

    public void setPaymentCallback(PaymentCallback callback) {
        this.paymentCallback = callback;
    }

    /**
     * Single-method callback fired by PartnerPaymentCallbackImpl when the returned key matches.
     */
    public interface PaymentCallback {
        void onPartnerPaymentSucceeded();
    }
}
