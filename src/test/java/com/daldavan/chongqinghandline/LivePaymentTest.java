package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.env.PartnerPaymentCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjpay.BralefenH5PaymentActivity;
import com.bralefen.sdk.hjpay.H5PaymentActivity;
import com.bralefen.sdk.hjpay.PartnerPaymentActivity;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.user.UserManager;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServerState;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live SDK's recharge for the app's signed-in user: the partner charge through the app (its payment provider
 * answers unpaid), the SDK's own H5 recharge page, and the rule that only the order's own key counts as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePaymentTest {

    /** The charge results the SDK's screens post. */
    public static class Results {
        final List<ChargeResult> list = new ArrayList<>();

        @Subscribe
        public void onCharge(ChargeResult result) {
            list.add(result);
        }
    }

    private final Results results = new Results();

    @Before
    public void setUp() {
        startServer();
        SdkServerState.reset();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
        EventBusManager.register(results);
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(results);
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    /** HJSDK's recharge for the signed-in user, on the partner's packs. */
    static PartnerPaymentActivity openRecharge(Activity home) {
        HJSDK.Payment.gotoPayment(home);
        assertTrue(pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000));
        Intent next = nextStarted(home);
        assertEquals(PartnerPaymentActivity.class.getName(), next.getComponent().getClassName());
        PartnerPaymentActivity pay = (PartnerPaymentActivity) start(next);
        TextView info = pay.findViewById(R.id.txt_charge_pay_info);
        assertTrue(pumpUntil(() -> info.getText().length() > 0, 30000));
        return pay;
    }

    // The packs come from the SDK's server; charging the first one finds no money on the partner's side,
    // so the app's payment provider is asked, answers unpaid, and the balance stays.
    @Test
    public void partnerRechargeAsksTheAppsPaymentAndStaysUnpaid() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000511").get();
        LiveAccountTest.signIn(home);
        PartnerPaymentActivity pay = openRecharge(home);
        TextView total = pay.findViewById(R.id.payment_total_tv);
        assertTrue(pumpUntil(() -> "0".equals(total.getText().toString()), 30000));
        assertEquals("60币 | 6.0元", String.join(" | ", texts(pay.findViewById(R.id.charge_pack_0))));
        assertEquals("1元可兑换10.0币", ((TextView) pay.findViewById(R.id.txt_charge_pay_info)).getText().toString());

        ShadowToast.reset();
        pay.findViewById(R.id.charge_submit_btn).performClick();

        assertTrue(pumpUntil(() -> ShadowToast.showedToast("余额不足"), 30000));
        assertTrue(ShadowToast.showedToast("充值失败，请稍后重试"));
        assertEquals("0", total.getText().toString());
        assertFalse(pay.isFinishing());
        for (ChargeResult r : results.list) {
            assertEquals(0, r.amount);
        }
    }

    // A partner's answer counts only with the order's own key: another key leaves the charge as it was; the
    // order's key makes the SDK charge again (the server still finds no money, so the partner is asked again).
    @Test
    public void onlyTheOrdersOwnKeyCountsAsPaid() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000512").get();
        LiveAccountTest.signIn(home);
        List<String> orders = new ArrayList<>();
        final boolean[] ownKey = {false};
        SDKCore.getInstance().mPartnerPaymentCallback = new PartnerPaymentCallback() {
            @Override
            public void onPartnerPayment(float money, String order, PartnerResultCallback<String> callback) {
                orders.add(order);
                if (orders.size() == 1) {
                    callback.onSuccess(ownKey[0] ? order : order + "0");
                } else {
                    callback.onFailure(1, order);
                }
            }
        };
        PartnerPaymentActivity pay = openRecharge(home);
        pay.findViewById(R.id.charge_submit_btn).performClick();
        assertTrue(pumpUntil(() -> orders.size() == 1, 30000));
        pumpUntil(() -> orders.size() > 1, 1000);
        assertEquals(1, orders.size());

        orders.clear();
        ownKey[0] = true;
        pay.findViewById(R.id.charge_submit_btn).performClick();
        assertTrue(pumpUntil(() -> orders.size() == 2, 30000));
        assertEquals("0", ((TextView) pay.findViewById(R.id.payment_total_tv)).getText().toString());
    }

    // The SDK's own H5 recharge: its page (on the server replacement) reports the charge failed; the screen
    // checks the wallet, tells the SDK unpaid and stays; leaving it (the top bar's back) checks once more and closes.
    @Test
    public void h5RechargeReportsUnpaidAndClosesWhenLeft() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000513").get();
        LiveAccountTest.signIn(home);
        BralefenH5PaymentActivity.launchRecharge(home);
        H5PaymentActivity page = (H5PaymentActivity) start(nextStarted(home));
        WebView web = page.findViewById(R.id.user_agreen_webview);
        assertEquals("http://h.open.liveapp.example/app/jumpZF?backurl=http://h.open.liveapp.example/economics/recharge",
                shadowOf(web).getLastLoadedUrl());
        results.list.clear();

        ((H5PaymentActivity.JSRechargeInterface) shadowOf(web).getJavascriptInterface("JSRechargeInterface"))
                .onFailed(2202, "支付未完成");
        assertTrue(pumpUntil(() -> results.list.size() == 1, 30000));
        assertFalse(results.list.get(0).success);
        assertFalse(page.isFinishing());

        page.findViewById(R.id.top_bar_left_btn).performClick();
        assertTrue(pumpUntil(() -> results.list.size() == 2, 30000));
        assertFalse(results.list.get(1).success);
        assertTrue(page.isFinishing());
    }
}
