/*
 * Base activity for the charge screen. It builds the pack and custom-amount views, loads data and
 * starts a payment, then confirms the charge by watching the wallet balance. The first balance
 * report records initialBalance and sets requesting. A later report counts as confirmation once
 * the balance rises above that baseline; otherwise a retry message is scheduled every two seconds
 * until pollCount runs out and a result dialog appears. selectedPackView and customChargeView are
 * kept apart by the check and value-change callbacks. Subclasses supply the layout, data loading,
 * payment start and result handling.
 */
package com.bralefen.sdk.hjpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjbaseui.dialog.LoadingDialog;
import com.bralefen.sdk.hjbaseui.dialog.TipDialog;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.view.ChargePackView;
import com.bralefen.sdk.hjpay.view.ChargeTypeView;
import com.bralefen.sdk.hjpay.view.ChargeView;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.views.TopBarView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 购买花币的基类
 */
public abstract class PaymentBaseActivity extends BaseFragmentActivity
        implements IHandler, PartnerPaymentBase.PartnerPaymentListener, ChargePackView.OnChargePackCheckListener,
        ChargeTypeView.OnChargeTypeCheckListener, ChargeView.OnChargeValueChangeListener {

    private static final int POLL_INTERVAL_MS = 2000;
    /**
     * Because the test is addAndGet(1) < 7, a balance that never rises is re-checked six times,
     * two seconds apart. The result dialog appears on the seventh report.
     */
    private static final int POLL_MAX_COUNT = 7;

    protected TopBarView topBar;
    protected TextView totalText;
    protected ChargePackView selectedPackView;
    protected ChargeView customChargeView;
    protected ChargePackView[] packViews = new ChargePackView[5];
    protected LoadingDialog loadingDialog;

    /**
     * Baseline taken from the first wallet report after a payment starts; later reports are
     * compared against it to detect the charge.
     */
    protected long initialBalance;
    protected long chargeAmount;

    protected TipDialog failureDialog = null;
    protected WeakHandler handler = new WeakHandler(this);
    /**
     * False until the first balance or wallet-failure report after a payment start. That report
     * flips it, and every later report is treated as a poll result.
     */
    protected AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set once a rise in balance is seen, so later reports only hide the loading dialog.
     */
    protected AtomicBoolean paymentDone = new AtomicBoolean(false);
    protected AtomicInteger pollCount = new AtomicInteger(0);
    /**
     * When true, onResume resets requesting and starts the payment again.
     */
    protected boolean payPending = false;
    private View.OnClickListener submitClickListener = new ChargeButtonClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Without a network, no data is loaded and any selected pack is cleared, yet the result,
        // payment start and entry event below still run.
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading();
            loadData();
        } else {
            ToastUtils.showShort(this, R.string.hj_ui_network_disabled);
            if (selectedPackView != null) {
                selectedPackView.setChecked(false);
                selectedPackView = null;
            }
        }

        // requesting is reset before startPayment so that the next balance report becomes the new
        // baseline.
        setResult(RESULT_OK);
        requesting.set(false);
        startPayment();
        EventAgentWrapper.onEvent(this, "payment_enter");
    }

    protected abstract void loadData();

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("hj-payment", "onResume:mPayForBi:", payPending);
        if (payPending) {
            payPending = false;
            requesting.set(false);
            startPayment();
        }
    }

    protected abstract void startPayment();

    protected abstract void initListeners();

    protected void initViews() {
        topBar = (TopBarView) findViewById(R.id.payment_top_bar);
        topBar.setRightVisibility(View.GONE);
        totalText = (TextView) findViewById(R.id.payment_total_tv);
        showTotal(WalletBalanceCache.getBalance(UserUtils.getUserId()));
        customChargeView = (ChargeView) findViewById(R.id.custom_charge_view);
        customChargeView.setValueChangeListener(this);
        findViewById(R.id.charge_submit_btn).setOnClickListener(submitClickListener);
    }

    protected void showTotal(long total) {
        if (destroyed) return;
        if (totalText != null)
            totalText.setText(String.valueOf(total));
    }

    protected abstract void onPaymentResultReceived();

    @Override
    public void onError(int errorCode, String msg) {
        if (isFinishing()) {
            return;
        }

        hideLoading();

        String errMsg = null;
        // 2202 maps to the balance-not-enough message. Other codes show the server message, or a
        // generic one when that message is empty.
        if (errorCode == 2104) {//返回值2104是用户单笔充值金额限制
            errMsg = StringUtils.getString(R.string.hj_ui_payment_charge_over_limit);
        } else if (errorCode == 2202) {
            errMsg = StringUtils.getString(R.string.hj_ui_payment_balance_not_enough);
        } else {
            errMsg = TextUtils.isEmpty(msg) ?
                    StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed) : msg;
        }
        ToastUtils.showShort(this, errMsg);
    }

    @Override
    public void onBalanceLoaded(long balance) {
        if (isFinishing()) {
            return;
        }
        // Example: a first report of 100 sets the baseline. A later 100 schedules another poll,
        // while 150 shows the success toast, posts a ChargeResult with chargeAmount and closes the
        // screen.
        if (!requesting.get()) {
            showTotal(balance);
            initialBalance = balance;
            requesting.set(true);

        } else if (destroyed) {
            // do nothing
            return;
        } else if (!paymentDone.get()) {
            if (initialBalance < balance) {
                hideLoading();
                paymentDone.set(true);
                ToastUtils.showShort(this, getString(R.string.hj_ui_payment_result_success, chargeAmount));

                ChargeResult chargeResult = new ChargeResult();
                chargeResult.success = true;
                chargeResult.amount = chargeAmount;
                showTotal(balance);
                EventBusManager.post(chargeResult);
                finish();
            } else {
                // Message 1501 is sent after POLL_INTERVAL_MS through the weak handler. Once the
                // count reaches POLL_MAX_COUNT, loading is hidden and onChargeSucceeded shows the
                // result dialog.
                if (pollCount.addAndGet(1) < POLL_MAX_COUNT) {
                    handler.sendEmptyMessageDelayed(1501, POLL_INTERVAL_MS);
                } else {
                    hideLoading();
                    onChargeSucceeded();
                }
            }
        } else {
            // A report that arrives after success only hides the loading dialog.
            hideLoading();
        }
    }

    @Override
    public void onWalletFailed() {
        if (isFinishing()) {
            return;
        }
        // A wallet failure on the first report just hides loading and sets requesting, leaving
        // initialBalance unchanged. Later failures count toward the same poll limit as reports
        // with no increase.
        if (!requesting.get()) {
            hideLoading();
            requesting.set(true);
        } else if (destroyed) {
            // do nothing
            return;
        } else {
            if (pollCount.addAndGet(1) < POLL_MAX_COUNT) {
                handler.sendEmptyMessageDelayed(1501, POLL_INTERVAL_MS);
            } else {
                hideLoading();
                onChargeSucceeded();
            }
        }
    }

    /**
     * Builds the result dialog once, with PaymentDialogListener handling its buttons. Later calls
     * reshow it only when it is not already visible. Touches outside the dialog do not close it.
     */
    private void onChargeSucceeded() {
        // 轮询次数用完仍未到账，弹出结果提示框
        if (failureDialog == null) {
            failureDialog = new TipDialog(this);
            failureDialog.setTitleText(getString(R.string.hj_ui_payment_result_failure_title));
            failureDialog.setContentText(getString(R.string.hj_ui_payment_result_failure_content));
            failureDialog.setCanceledOnTouchOutside(false);
            failureDialog.setListener(new PaymentDialogListener(this));
            failureDialog.show();
        } else if (!failureDialog.isShowing()) {
            failureDialog.show();
        }
    }

    @Override
    public void onChargePackFailed() {
        LogUtils.d("hj-payment", "getChargePackFailed...");
        if (isFinishing()) {
            return;
        }
        // Clears the selection so no pack stays checked after a failed list load.
        if (selectedPackView != null) {
            selectedPackView.setChecked(false);
            selectedPackView = null;
        }
        hideLoading();
    }

    protected void loadInitialBalance() {
        // Takes the baseline from the cached balance rather than from a fresh wallet request.
        initialBalance = WalletBalanceCache.getBalance(UserUtils.getUserId());
    }

    protected void showLoading() {
        // The LoadingDialog is created lazily and shared by showLoading and showLoadingMessage.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
    }

    protected void hideLoading() {
        // Once the activity is flagged destroyed, the dialog is left untouched.
        if (destroyed) return;
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    protected void showLoadingMessage(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(msg);
    }

    @Override
    public void onItemChecked(boolean checked, View view, int position, ChargePackItem data) {
        // Checking a pack unchecks the previous one, deactivates the custom amount field and hides
        // the keyboard, so only one charge source is active.
        if (checked) {
            if (selectedPackView != null) {
                selectedPackView.setChecked(false);
            }
            selectedPackView = (ChargePackView) view;

            if (customChargeView != null) {
                customChargeView.setActive(false);
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customChargeView.getWindowToken(), 0);
            }
        } else {
            selectedPackView = null;
        }
    }

    @Override
    public void onValueChanged() {
        // Typing a custom amount clears any checked pack, mirroring onItemChecked.
        if (selectedPackView == null) {
            return;
        }
        selectedPackView.setChecked(false);
        selectedPackView = null;
    }
}
