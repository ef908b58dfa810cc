/*
 * Hosts a WebView that opens the link passed in the "url" extra and registers itself with
 * JavaScript under the name "Android". Link clicks are intercepted: image links open a picture
 * preview, links that Utils.isNoBack accepts open in a new WebActivity, and other links load in
 * place. noBack, taken from the starting link, decides whether pressing back asks for confirmation
 * or walks the page history. On destroy the WebView is hidden, and it is destroyed after a delay
 * on the base handler.
 */
package com.daldavan.chongqinghandline.ui.activity.server;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.ui.activity.SearchActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.Utils;

import java.net.URL;
import java.util.ArrayList;

/**
 * 网页界面
 */
public class WebActivity extends BaseActivity {

	/**
	 * This key is used both to read the starting link and to pass a link to a new WebActivity.
	 */
	private static final String DETAIL_LINK = "url";
	private WebView wvPage;
	/**
	 * title is the intent's fallback, used when a loaded page reports an empty title.
	 */
	private String detailLink, title;
	private Dialog closeDialog;
	/**
	 * When true, pressing back shows a confirmation dialog instead of walking the page history,
	 * and links that Utils.isNoBack accepts load in this same view.
	 */
	private boolean noBack = false;
	/**
	 * Reused for each image click, so it only ever holds the one URL handed to the preview.
	 */
	private ArrayList<String> picUrls = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailLink = getIntent().getStringExtra(DETAIL_LINK);
		title = getIntent().getStringExtra("title");
		initAction(3, "", getIntent().getStringExtra(ACTIVITY_FROM), "关闭");
		init();
	}

	private void init() {
		View view = LayoutInflater.from(WebActivity.this).inflate(R.layout.activity_web, null);
		wvPage = (WebView) view.findViewById(R.id.wvPage);
		addToBase(view);
		initWebView();
		// The progress dialog shown here is dismissed in onPageFinished.
		showProgressDialog();
		wvPage.loadUrl(detailLink);
	}


	private void initWebView() {
		WebSettings settings = wvPage.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(getCacheDir() + "/baidudata");
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		//JS调用方法:window.Android.showShareDialog(shareTitle,shareText,shareUrl,sharePic)
		wvPage.addJavascriptInterface(this, "Android");
		settings.setBuiltInZoomControls(true);
		wvPage.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				Utils.answerLocationWith(new AlertDialog.Builder(WebActivity.this)
						.setTitle("温馨提示")
						.setMessage("是否允许 " + origin + " 获取您的位置信息?")
						.setCancelable(false), origin, callback)
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (StringUtils.isEmpty(title))
					tvTitle.setText(WebActivity.this.title);
				else
					tvTitle.setText(title);
			}
		});

		wvPage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method always returns true, so the WebView never loads a link on its own,
				// and a link that fails either check is simply ignored.
				if (Utils.jumpUrl(url) && URLUtil.isNetworkUrl(url)) {
					Uri uri = null;
					try {
						// The URI is only used as a validity check: if the URL cannot be
						// converted, uri stays null and the click is dropped.
						uri = Uri.parse(new URL(url).toURI().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (uri == null)
						return true;
					// The suffix test is case-sensitive, so a link ending in ".JPG" falls through
					// to the other branches.
					if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif")) { //如果是图片的话就点开放大吧
						picUrls.clear();
						picUrls.add(url);
						startActivity(new Intent(WebActivity.this, PicturePreviewActivity.class)
								.putExtra("image_index", 0)
								.putExtra("image_urls", picUrls));
					} else if (!noBack && Utils.isNoBack(url)) {
						startActivity(new Intent(WebActivity.this, WebActivity.class)
								.putExtra(DETAIL_LINK, url));
					} else
						view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}
		});
		// This runs before init calls loadUrl, so noBack is set before any page or click can read
		// it.
		noBack = Utils.isNoBack(detailLink);
	}

	/**
	 * 用来JS调用的方法
	 */
	@JavascriptInterface
	public void searchTag(String tag) {
		// Empty or null tags start nothing.
		if (!TextUtils.isEmpty(tag)) {
			startActivity(new Intent(this, SearchActivity.class)
					.putExtra("listType", 0)
					.putExtra("search_content", tag));
			overridePendingTransition(R.anim.login_show_translate, R.anim.login_hide_translate);
		}
	}

	/**
	 * 用来JS调用的方法
	 */
	@JavascriptInterface
	public void showShareDialog(String shareTitle, String shareText, String shareUrl, String sharePic) {
		// The page passes the four values straight through; note the picture argument comes first
		// in the ShareUtils call.
		ShareUtils.oneKeyShare(this, sharePic, shareTitle, shareText, shareUrl);
		Log.d("JavascriptInterface", "showShareDialog:  arg1==" + shareTitle + " arg2==" + shareText + " arg3==" + shareUrl + " arg4==" + sharePic);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvRight:
				// If no other activity lies beneath this one in its task, HomeActivity is started
				// before finishing.
				if (isTaskRoot())
					startActivity(new Intent(this, HomeActivity.class));
				finish();
				break;
			case R.id.tvLeft:
				ivActionLeft.performClick();
				break;
			case R.id.ivActionLeft:
				if (noBack) {
					// The dialog is built once and reused, and its right button is routed back to
					// this onClick.
					if (closeDialog == null) {
						closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
						closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
					}
					closeDialog.show();
				} else if (wvPage.canGoBack()) {
					wvPage.goBack();
				} else
					tvRight.callOnClick();
				break;
			case R.id.btnRight:
				// Only the confirmation dialog's button has this listener set, and that only
				// happens after closeDialog has been built, so it is never null here.
				closeDialog.dismiss();
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wvPage != null) {
			try {
				wvPage.getSettings().setBuiltInZoomControls(true);
				wvPage.setVisibility(View.GONE);
				// destroy only after the zoom controls have timed out
				long delayMillis = ViewConfiguration.getZoomControlsTimeout();
				// The reference is cleared only after destroy inside the delayed task, so wvPage
				// stays set until that task runs.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							wvPage.destroy();
							wvPage = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, delayMillis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
