/*
 * Shows a fixed contact page: it sets the title bar through initAction, inflates the about-us
 * layout into the base container and fills four text views from string resources.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAction(1,"关于我们","设置");
		View view = LayoutInflater.from(this).inflate(R.layout.activity_about_us, null);
		addToBase(view);
		// These lookups go through the activity, so they must stay after addToBase has placed the
		// inflated layout.
		TextView tvContactUs = (TextView) findViewById(R.id.tv_contact_us);
		TextView tvEMail = (TextView) findViewById(R.id.tv_e_mail);
		TextView tvSinaWeibo = (TextView) findViewById(R.id.tv_sina_weibo);
		TextView tvWechatPublic = (TextView) findViewById(R.id.tv_wechat_public);
		tvContactUs.setText(R.string.bj_contact_us);
		tvEMail.setText(R.string.bj_e_mail);
		tvSinaWeibo.setText(R.string.bj_sina_weibo);
		tvWechatPublic.setText(R.string.bj_wechat_public);

	}
}
