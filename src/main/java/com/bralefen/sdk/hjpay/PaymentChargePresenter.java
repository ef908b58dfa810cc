/*
 * Sends the partner charge requests: one H5 charge for a catalogue pack, one H5 charge for a free
 * amount, and the charge-pack list request. Each builds a url whose query carries f (and, for the
 * two charges, the user token), posts its fields through SecurityPostModelRequest, and leaves the
 * reply to a listener that reports back through the inherited callback.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.H5ChargeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 处理第三方充值
 * </p>
 */
public class PaymentChargePresenter extends PartnerPaymentBase {

    /**
     * Extends the base listener with the H5 result. Requiring this type in the constructor is what
     * makes the casts in H5ChargeListener and H5ChargePackListener hold.
     */
    public interface PaymentChargeView extends PartnerPaymentListener {
        void onH5ChargeResult(H5ChargeResult chargeResult, int source);
    }

    public PaymentChargePresenter(PaymentChargeView callback) {
        super(callback);
    }

    /**
     * Charges a fixed pack identified by its pack_id, so the server receives the pack rather than
     * a price.
     */
    public void payH5ChargePack(ChargePackItem packItem, int source, String dcsn) {
        H5ChargePackListener listener = new H5ChargePackListener(this, source);
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("f", AppConstants.ES_FROM);
        urlParams.put("token", UserUtils.getUserToken());
        String methodUrl = "https://api.sdkhost.example/api/?sdk_module=payment&sdk_method=charge.partnerH5ChargePack";
        String url = HttpUtils.formatUrlByMethod(methodUrl,
                urlParams);
        SecurityPostModelRequest<H5ChargeResult> chargeH5Request = new SecurityPostModelRequest<>(url, listener);
        // The token is sent again in the post body, in addition to the query string.
        chargeH5Request.addSecurityPostParameter("token", UserUtils.getUserToken());
        chargeH5Request.addSecurityPostParameter("uid", UserUtils.getUserId());
        chargeH5Request.addSecurityPostParameter("charge_pack", packItem.pack_id);
        // The listener also keeps source and returns it with the result, so the view gets back the
        // same value it passed in.
        chargeH5Request.addSecurityPostParameter("source", source);
        chargeH5Request.addSecurityPostParameter("partner_id", UserUtils.getThirdPartyId());
        chargeH5Request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        chargeH5Request.addSecurityPostParameter("dcsn", dcsn);
        chargeH5Request.addSecurityPostParameter("appid", AppConstants.THIRD_APPID);
        chargeH5Request.addSecurityPostParameter("return_url", "http://www.sdkhost.example/");
        HttpClient.addRequest(chargeH5Request);
        // the full url carries the user token, so only the method url is logged
        LogUtils.d("PaymentHelper", "h5ChargePack:url:", methodUrl);
    }

    /**
     * Charges a free amount sent as price_rmb instead of charge_pack. The other fields match
     * payH5ChargePack, and replies go to H5ChargeListener.
     */
    public void payH5Charge(double amount, int source, String dcsn) {
        H5ChargeListener listener = new H5ChargeListener(this, source);
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("f", AppConstants.ES_FROM);
        urlParams.put("token", UserUtils.getUserToken());
        String methodUrl = "https://api.sdkhost.example/api/?sdk_module=payment&sdk_method=charge.partnerH5Charge";
        String url = HttpUtils.formatUrlByMethod(methodUrl,
                urlParams);
        SecurityPostModelRequest<H5ChargeResult> chargeH5Request = new SecurityPostModelRequest<>(url, listener);
        chargeH5Request.addSecurityPostParameter("token", UserUtils.getUserToken());
        chargeH5Request.addSecurityPostParameter("uid", UserUtils.getUserId());
        // The amount is sent as given, with no check here for zero or negative values.
        chargeH5Request.addSecurityPostParameter("price_rmb", amount);
        chargeH5Request.addSecurityPostParameter("source", source);
        chargeH5Request.addSecurityPostParameter("partner_id", UserUtils.getThirdPartyId());
        chargeH5Request.addSecurityPostParameter("partner", AppConstants.PARTNER_SOURCE);
        chargeH5Request.addSecurityPostParameter("dcsn", dcsn);
        chargeH5Request.addSecurityPostParameter("appid", AppConstants.THIRD_APPID);
        chargeH5Request.addSecurityPostParameter("return_url", "http://www.sdkhost.example/");
        HttpClient.addRequest(chargeH5Request);
        // the full url carries the user token, so only the method url is logged
        LogUtils.d("PaymentHelper", "h5Charge:url:", methodUrl);
    }

    public void loadChargePackList() {
        // The raw ModelRequestListener type lets ChargePackListListener2, which is typed for
        // ChargePackBean, be passed on without a cast.
        ModelRequestListener listener = new ChargePackListListener2(this);
        requestChargePackList(listener);
    }

    /**
     * Public so that other callers can supply their own listener. Because the request is built
     * raw, the reply type depends on that listener.
     */
    public void requestChargePackList(ModelRequestListener listener) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("f", AppConstants.ES_FROM);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getChargePack, urlParams);
        // Unlike the charge urls, this one carries only f, so the full url can be logged; the
        // token goes in the post body.
        LogUtils.d("PaymentHelper", "getChargePackList:url:", url);
        SecurityPostModelRequest chargePackRequest = new SecurityPostModelRequest(url, listener);
        chargePackRequest.addSecurityPostParameter("token", UserUtils.getUserToken());
        chargePackRequest.addSecurityPostParameter("platform", 1);
        // Asks for the first page: offset 0 and at most 50 packs, so packs beyond the 50th are not
        // loaded by this call.
        chargePackRequest.addSecurityPostParameter("start", 0);
        chargePackRequest.addSecurityPostParameter("length", 50);
        HttpClient.addRequest(chargePackRequest);
    }
}
