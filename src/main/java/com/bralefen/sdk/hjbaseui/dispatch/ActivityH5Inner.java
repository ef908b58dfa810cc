/*
 * In-app browser screen that loads a URL in a WebViewEx with JavaScript and DOM storage enabled.
 * It shows a loading view during each page load and an error view with a refresh button on
 * failure, and keeps the top bar title in step with the page. onCreate reads the launch data from
 * intent extras or saved state, configures the web view, sets login cookies and loads the page,
 * and an empty url closes the screen at once. The nested clients and the package listener classes
 * share failingUrl, rightUrl and the views.
 */
package com.bralefen.sdk.hjbaseui.dispatch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.WebViewEx;

import java.util.Locale;

public class ActivityH5Inner extends BaseFragmentActivity {

    protected TopBarView topBar;
    protected WebViewEx webView;
    protected String url;
    /**
     * Package-visible so RightClickListener can open it; the right button appears only when both
     * this and rightText are non-empty.
     */
    String rightUrl;
    private String rightText;
    private String defaultTitle;
    /**
     * When true, back closes the screen instead of stepping back through web history.
     */
    private boolean backFinish;

    private View loadingView;
    private View errorView;
    /**
     * Last URL that failed to load, set by WebClient.onReceivedError and reloaded by
     * RefreshClickListener.
     */
    String failingUrl;

    public static void launch(Context context, String url, String defaultTitle) {
        launchWithBackFinish(context, url, defaultTitle, false);
    }

    /**
     * An empty defaultTitle is replaced by the app name string. These launchers never set the
     * right button extras.
     */
    public static void launchWithBackFinish(Context context, String url,
                                            String defaultTitle,
                                            boolean backFinish) {
        Intent intent = new Intent(context, ActivityH5Inner.class);
        intent.putExtra("url", url);
        if (!TextUtils.isEmpty(defaultTitle)) {
            intent.putExtra("default_title", defaultTitle);
        } else {
            intent.putExtra("default_title", context.getString(R.string.hj_ui_app_name));
        }
        intent.putExtra("back_finish", backFinish);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_activity_h5_inner);

        // A fresh start reads the intent extras and a recreated activity reads its saved bundle.
        // Missing extras leave the fields null or false.
        try {
            if (savedInstanceState == null) {
                url = getIntent().getStringExtra("url");
                if (getIntent().hasExtra("default_title")) {
                    defaultTitle = getIntent().getStringExtra("default_title");
                }
                if (getIntent().hasExtra("right_url")) {
                    rightUrl = getIntent().getStringExtra("right_url");
                }
                if (getIntent().hasExtra("right_text")) {
                    rightText = getIntent().getStringExtra("right_text");
                }
                if (getIntent().hasExtra("back_finish")) {
                    backFinish = getIntent().getBooleanExtra("back_finish", true);
                }
            } else {
                // default_title is never written by onSaveInstanceState, so after recreation it is
                // null and the first title set afterwards becomes the default.
                url = savedInstanceState.getString("url");
                defaultTitle = savedInstanceState.getString("default_title");
                rightUrl = savedInstanceState.getString("right_url");
                rightText = savedInstanceState.getString("right_text");
                backFinish = savedInstanceState.getBoolean("back_finish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // topBar must be found before setTitle, which writes to it.
        topBar = (TopBarView) findViewById(R.id.actionbar_view_layout);
        if (!TextUtils.isEmpty(defaultTitle)) {
            setTitle(defaultTitle);
        }
        loadingView = findViewById(R.id.activity_webview_loading);
        errorView = findViewById(R.id.activity_webview_error);

        findViewById(R.id.refresh_btn).setOnClickListener(new RefreshClickListener(this));
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(rightUrl)) {
            topBar.setRightText(rightText);
            topBar.setRightTextColor(Color.WHITE);
            topBar.setRightClickListener(new RightClickListener(this));
        }

        webView = (WebViewEx) findViewById(R.id.user_agreen_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setDomStorageEnabled(true);

        // removeJavascriptInterface exists only from API 11, hence the version guard; it drops any
        // interface registered under that name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.setWebChromeClient(new ChromeClient(webView));
        webView.setWebViewClient(createWebViewClient());

        webView.setDownloadListener(new WebDownloadListener(this));

        webView.setOnLongClickListener(new BlockLongClickListener(this));
        // Cookies are written before the first load so that the first request already carries
        // them.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            initCookies();
            loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is hidden and destroyed before the activity's own teardown.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        if (!TextUtils.isEmpty(rightUrl)) {
            outState.putString("right_url", rightUrl);
        }
        if (!TextUtils.isEmpty(rightText)) {
            outState.putString("right_text", rightText);
        }
        outState.putBoolean("back_finish", backFinish);
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history while there is some and backFinish is false. Otherwise
        // it reports RESULT_OK to the caller and closes.
        if (webView.canGoBack() && !backFinish) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The first title shown, from the extras or from the page, becomes defaultTitle when none
        // is set; later titles only change the bar text.
        super.setTitle(title);
        topBar.setText(title);
        if (TextUtils.isEmpty(defaultTitle)) {
            defaultTitle = title.toString();
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        topBar.setText(getString(titleId));
        if (TextUtils.isEmpty(defaultTitle)) {
            defaultTitle = getString(titleId);
        }
    }

    protected void initCookies() {
        // All web cookies are cleared on each call, and the uid and token cookies are set only
        // when the page host matches. The sync calls run before and after to flush the changes.
        CookieSyncManager.createInstance(this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        if (isStarlightHost(url)) {
            cookieManager.setCookie(".starlight.example/", "uid=" + UserUtils.getUserId());
            cookieManager.setCookie(".starlight.example/", "token=" + UserUtils.getUserToken());
        }
        CookieSyncManager.getInstance().sync();
    }

    private static boolean isStarlightHost(String pageUrl) {
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("starlight.example") || host.endsWith(".starlight.example");
    }

    /**
     * Overridable hook, also used by RefreshClickListener to retry a failed URL.
     */
    protected void loadUrl(String loadUrl) {
        webView.loadUrl(loadUrl);
    }

    /**
     * Called from onCreate after webView is assigned, so a subclass can supply its own client
     * bound to it.
     */
    protected WebViewClient createWebViewClient() {
        return new WebClient(webView);
    }

    protected class ChromeClient extends WebViewEx.WebChromeClientEx {

        public ChromeClient(WebViewEx webView) {
            super(webView);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("温馨提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.hj_ui_logo180);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        /**
         * Each title the page reports replaces the top bar text.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ActivityH5Inner", "onReceivedTitle title=" + title);
            ActivityH5Inner.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

    }

    public class WebClient extends WebViewEx.WebViewClientEx {

        public WebClient(WebViewEx webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("ActivityH5Inner", "shouldOverrideUrlLoading url=" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("starlight://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ActivityH5Inner.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Each new load shows the loading view and clears any earlier error view.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("ActivityH5Inner", "onPageStarted url=", url);
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onReceivedError hides the web view, and this check keeps it hidden after a failed
            // load so the error view stays in front.
            if (errorView.getVisibility() != View.VISIBLE) {
                ActivityH5Inner.this.webView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !title.startsWith("https://")
                    && !title.startsWith("http://")) {
                ActivityH5Inner.this.setTitle(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtils.d("ActivityH5Inner", "onReceivedError errorCode=" + errorCode + ", description=" + description);
            // Stored for the refresh button; the web view and the loading view are hidden so that
            // only the error view shows.
            ActivityH5Inner.this.failingUrl = failingUrl;
            ActivityH5Inner.this.webView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
