/*
 * Hosts an H5 payment page in a WebView and reports its outcome as an H5ChargeEvent on the event
 * bus. The custom WebViewClient hands WeChat pay links to the system through a VIEW intent, and
 * treats any page load under the app's own site as a successful payment, finishing the activity.
 * Leaving for WeChat sets wxPayStarted, the next onPause promotes it to hasPayStarted, and
 * onResume then shows a result-query dialog.
 */
package com.bralefen.sdk.hjpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjbaseui.dialog.TipDialog;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;
import com.bralefen.sdk.hjpay.bean.H5ChargeEvent;
import com.bralefen.views.WebViewEx;

public class H5PayActivity extends ActivityH5Inner
{
  /**
   * Bound to the main looper, so delayed runnables posted from the WebView client run on the UI
   * thread; it is static and shared by every instance.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private TipDialog payDialog = null;

  /**
   * Set in onPause once wxPayStarted is true; while it is true, onResume shows the query dialog.
   */
  private boolean hasPayStarted = false;

  boolean wxPayStarted = false;

  /**
   * PaymentActivity subscribes to this event on the main thread and re-reads the wallet when
   * success is true.
   */
  void postPayResult(boolean success)
  {
    LogUtils.d("H5PayActivity", "onPayFinish:success:", Boolean.valueOf(success));
    H5ChargeEvent event = new H5ChargeEvent();
    event.success = success;
    EventBusManager.post(event);
  }

  @Override
  protected WebViewClient createWebViewClient()
  {
    return new H5PayWebViewClient(this.webView);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.wxPayStarted)
      this.hasPayStarted = true;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    LogUtils.d("H5PayActivity", "onResume:mHasPayStarted:", Boolean.valueOf(this.hasPayStarted));
    TipDialog dialog;
    if (!this.hasPayStarted)
      return;
    // The dialog is built once and reused; later resumes only show it again if it was dismissed.
    if (this.payDialog == null)
    {
      this.payDialog = new TipDialog(this);
      this.payDialog.hideTitle();
      dialog = this.payDialog;
      dialog.setContentText(getString(R.string.hj_ui_payment_result_query_title_weixin));
      dialog.setConfirmText(getString(R.string.hj_ui_payment_result_query_ok));
      dialog.setCancelText(getString(R.string.hj_ui_payment_result_query_cancel));
      dialog.setCanceledOnTouchOutside(false);
      dialog.setListener(new H5PayDialogListener(this));
      dialog.show();
      return;
    }
    if (!this.payDialog.isShowing())
    {
      dialog = this.payDialog;
      dialog.show();
    }
  }

  class H5PayWebViewClient extends ActivityH5Inner.WebClient
  {
    final H5PayActivity activity = H5PayActivity.this;

    public H5PayWebViewClient(WebViewEx webViewEx)
    {
      super(webViewEx);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      LogUtils.d("H5PayActivity", "shouldOverrideUrlLoading:url:" + url);
      // When WeChat is not installed the VIEW intent is still started, but wxPayStarted is not
      // set, so returning does not bring up the query dialog.
      if ((!TextUtils.isEmpty(url)) && (url.startsWith("weixin://wap/pay?")))
      {
        boolean isInstalled = Utils.isWXAppInstalled(H5PayActivity.this);
        LogUtils.d("H5PayActivity", "shouldOverrideUrlLoading:isWXAppInstalled:" + isInstalled);
        if (isInstalled)
        {
          H5PayActivity.this.wxPayStarted = true;
          H5PayActivity.mainHandler.postDelayed(new H5PayResetRunnable(this), 1000L);
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        H5PayActivity.this.startActivity(intent);
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      LogUtils.d("H5PayActivity", "onPageStarted:url:", url);
      if ((TextUtils.isEmpty(url)) || (!url.startsWith("http://www.liveapp.example/")))
        return;
      H5PayActivity.this.finish();
      H5PayActivity.this.postPayResult(true);
    }
  }
}
