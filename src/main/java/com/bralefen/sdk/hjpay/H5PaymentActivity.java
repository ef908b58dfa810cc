/*
 * Hosts an H5 recharge page and checks the wallet whenever a payment ends. The page's script
 * reports through the JSRechargeInterface bridge, the WebView client catches WeChat pay links and
 * loads of the app's own site, and finish is overridden so that closing while allowFinish is false
 * becomes another wallet check. Each path funnels into onPaymentComplete with a result code: 0 for
 * success, 1 for a failure reported by the page, 2 for a finish attempt.
 */
package com.bralefen.sdk.hjpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;
import com.bralefen.views.ProgressDialog;
import com.bralefen.views.WebViewEx;

public class H5PaymentActivity extends ActivityH5Inner
{
  ProgressDialog progressDialog;
  /**
   * Gate for finish: while false, finish does not close the activity but runs the wallet check
   * with result 2.
   */
  boolean allowFinish;

  @Override
  protected WebViewClient createWebViewClient()
  {
    return new H5PaymentWebViewClient(this.webView);
  }

  @Override
  @SuppressLint({"AddJavascriptInterface"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Exposes the bridge to page script under the name JSRechargeInterface, so the page can call
    // onSuccess or onFailed on it.
    this.webView.addJavascriptInterface(new JSRechargeInterface(), "JSRechargeInterface");
    WebSettings settings = this.webView.getSettings();
    // Keeps the WebView's default agent and appends the client tag and the SDK version name after
    // a space.
    String userAgent = settings.getUserAgentString() + " liveapp_client/" + AppEnv.getSDKVersionName();
    this.webView.getSettings().setUserAgentString(userAgent);
    EventAgentWrapper.onEvent(this, "payment_enter");
  }

  private void onPaymentComplete(int result)
  {
    LogUtils.d("H5PaymentActivity", "onPaymentComplete result=", Integer.valueOf(result));
    // The progress dialog is created on the first completion and reused afterwards; each call
    // shows it and starts a new wallet request carrying the result code.
    if (this.progressDialog == null)
    {
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.show();
      this.progressDialog.setText(getString(R.string.hj_ui_payment_result_checking));
      WalletRequester.requestWallet(new H5PaymentChargeListener(this, result));
      return;
    }
    this.progressDialog.show();
    this.progressDialog.setText(getString(R.string.hj_ui_payment_result_checking));
    WalletRequester.requestWallet(new H5PaymentChargeListener(this, result));
  }

  @Override
  public void finish()
  {
    if (!this.allowFinish)
    {
      onPaymentComplete(2);
      return;
    }
    super.finish();
  }

  public class JSRechargeInterface
    implements KeepProguard
  {
    public JSRechargeInterface()
    {
    }

    @JavascriptInterface
    public void onFailed(int errCode, String errMsg)
    {
      LogUtils.d("H5PaymentActivity", "JSRechargeInterface onFailed, errCode=" + errCode + ", errMsg=" + errMsg);
      H5PaymentActivity.this.onPaymentComplete(1);
    }

    @JavascriptInterface
    public void onSuccess(long amount, long balance)
    {
      LogUtils.d("H5PaymentActivity", "JSRechargeInterface onSuccess");
      H5PaymentActivity.this.onPaymentComplete(0);
    }
  }

  private class H5PaymentWebViewClient extends ActivityH5Inner.WebClient
  {
    public H5PaymentWebViewClient(WebViewEx webViewEx)
    {
      super(webViewEx);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Unlike H5PayActivity, the WeChat link is only intercepted when WeChat is installed;
      // otherwise the default client handling receives it.
      if ((!TextUtils.isEmpty(url)) && (url.startsWith("weixin://wap/pay?")))
      {
        boolean installed = Utils.isWXAppInstalled(H5PaymentActivity.this);
        LogUtils.d("H5PaymentActivity", "shouldOverrideUrlLoading isWXAppInstalled=" + installed);
        if (installed)
        {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(url));
          H5PaymentActivity.this.startActivity(intent);
          return true;
        }
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // A load under the app's own site is treated as a finished payment.
      if ((TextUtils.isEmpty(url)) || (!url.startsWith("http://www.liveapp.example/")))
        return;
      H5PaymentActivity.this.finish();
      H5PaymentActivity.this.onPaymentComplete(0);
    }
  }
}
