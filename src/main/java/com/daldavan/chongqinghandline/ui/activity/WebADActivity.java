/*
 * Displays one web page, given by the "url" extra, in a WebView under a title bar. Both the close
 * button and the back key leave the screen, and they open HomeActivity first unless the "fromHome"
 * extra was true. initWebView sets up two clients. The chrome client puts the page title into
 * tvTitle, asks the user about geolocation, and sends HTML5 fullscreen video to showCustomView and
 * hideCustomView, which share customView, fullscreenContainer and customViewCallback. The view
 * client hands .apk links to the system and closes the progress dialog that init opened, while
 * lifecycle callbacks pause, resume and finally destroy the WebView.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.Utils;

public class WebADActivity extends BaseActivity {
	private String url;
	private LinearLayout llADTitle;
	private TextView tvClose;
	private TextView tvTitle;
	/**
	 * True when the caller came from the home screen; leaving then skips starting HomeActivity
	 * again.
	 */
	private boolean fromHome = false;
	/**
	 * Non-null only while a fullscreen view is shown; showCustomView and hideCustomView set and
	 * clear it together with fullscreenContainer and customViewCallback.
	 */
	private View customView;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private WebView wvPage;
	/**
	 * Black full-window container for fullscreen video; onTouchEvent always returns true, so
	 * touches reaching it are consumed and never fall through to the page beneath.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	/**
	 * Used by both addView calls in showCustomView, so the holder fills the decor view and the
	 * video fills the holder.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = getIntent().getStringExtra("url");
		fromHome = getIntent().getBooleanExtra("fromHome",false);
		// init loads url, so the extras must be read before it runs.
		init();
	}

	private void init() {
		llADTitle=((LinearLayout)findViewById(R.id.llADTitle));
		llADTitle.setVisibility(View.VISIBLE);
		tvClose = (TextView) findViewById(R.id.tvClose);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		wvPage=((WebView)findViewById(R.id.wvPage));
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting HomeActivity before finish means the user lands on home rather than on
				// whatever was below this screen.
				if (!fromHome) {
					startActivity(new Intent(WebADActivity.this,HomeActivity.class));
				}
				finish();
			}
		});
		initWebView();
		// The dialog stays up until onPageFinished dismisses it.
		showProgressDialog();
		wvPage.loadUrl(url);
	}
	private void initWebView(){
		WebSettings webSettings = wvPage.getSettings();
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Geolocation permissions are stored in a file under the app's cache directory.
		webSettings.setGeolocationDatabasePath(this.getCacheDir() + "/baidudata");
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		wvPage.setWebChromeClient(new WebChromeClient() {

			@Override
			public View getVideoLoadingProgressView() {
				// An empty full-size frame is returned as the loading view while video prepares.
				FrameLayout frameLayout = new FrameLayout(WebADActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
														   final GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Each of the three outcomes answers the callback exactly once; the last argument
				// false means the choice is not retained, so the prompt appears again on the next
				// request, and dismissing the dialog counts as a refusal.
				Utils.answerLocationWith(new AlertDialog.Builder(WebADActivity.this)
						.setMessage(origin + " 请求获取您的位置信息"), origin, callback)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				try {
					tvTitle.setText(title);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}

		});
		wvPage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													String url) {
				// APK downloads are handed to the system
				if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				// Every URL returns true, so the WebView never navigates by itself; a link loads
				// here only when Utils.jumpUrl approves it, and otherwise the click does nothing.
				if(Utils.jumpUrl(url)){
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}
		});

	}
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one fullscreen view at a time: a second request is answered at once through its own
		// callback and nothing is added.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// The holder goes on the decor view, above the activity's content, so it also covers the
		// title bar.
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new WebADActivity.FullscreenHolder(this);
		fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
		customView = view;
		setStatusBarVisibility(false);
		customViewCallback = callback;
	}
	private void hideCustomView() {
		if (customView == null) {
			return;
		}

		// Undoes showCustomView in reverse: restores the status bar, detaches the holder, clears
		// the state and then tells WebView the view is gone.
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		wvPage.setVisibility(View.VISIBLE);
	}
	private void setStatusBarVisibility(boolean visible) {
		// setFlags changes only the bits in the mask FLAG_FULLSCREEN, so passing 0 clears the bit
		// and shows the status bar, and passing the flag sets it and hides the bar.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps outward one level per press: leave fullscreen, then go back in page history,
		// and finish only when no history remains, as the close button does; for back, super is
		// never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (customView != null) {
				hideCustomView();
			} else if (wvPage.canGoBack()) {
				wvPage.goBack();
			}else{
				if (!fromHome) {
					startActivity(new Intent(WebADActivity.this,HomeActivity.class));
				}
				finish();
			}

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean isOnPause;
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (wvPage != null) {
				// WebView.onPause is called reflectively; isOnPause is set only if that call
				// succeeded, so onResume resumes only a WebView that was actually paused.
				wvPage.getClass().getMethod("onPause").invoke(wvPage, (Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(isOnPause){
				if (wvPage != null) {
					wvPage.getClass().getMethod("onResume").invoke(wvPage, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is hidden at once but destroyed later through the posted runnable; clearing
		// wvPage there makes the null checks in onPause and onResume skip it afterwards.
		if(wvPage != null){
			try {
				wvPage.getSettings().setBuiltInZoomControls(true);
				wvPage.setVisibility(View.GONE);
				// destroy only after the zoom controls have faded out
				long timeout = ViewConfiguration.getZoomControlsTimeout();
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						try {
							wvPage.destroy();
							wvPage = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


}
