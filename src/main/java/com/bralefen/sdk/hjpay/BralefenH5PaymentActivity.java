/*
 * Opens the H5 payment screen on the recharge page, passing a fixed start URL and the localized
 * payment title as intent extras.
 */
package com.bralefen.sdk.hjpay;

import android.content.Context;
import android.content.Intent;

import com.bralefen.sdk.base.R;

public class BralefenH5PaymentActivity extends H5PaymentActivity
{
  public static void launchRecharge(Context context)
  {
    Intent intent = new Intent(context, BralefenH5PaymentActivity.class);
    intent.putExtra("url", "http://h.open.liveapp.example/app/jumpZF?backurl=http://h.open.liveapp.example/economics/recharge");
    intent.putExtra("default_title", context.getString(R.string.hj_ui_payment_title));
    context.startActivity(intent);
  }
}
