/*
 * Hosts a web page in a WebView configured for JavaScript, DOM storage and caching, in one of two
 * modes chosen by the type extra. With type 0 it posts a request for the shop address and loads
 * the url from the response body. Any other type loads the url extra at once. A progress dialog is
 * shown before the first load and whenever a link is followed, and it is dismissed when a page
 * finishes loading.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daldavan.chongqinghandline.Contants;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import org.json.JSONObject;

public class WebShopActivity extends BaseActivity {
    private WebView wvPage;
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which is the shop mode.
        type = getIntent().getIntExtra("type", 0);

        // init must run before either branch, because both branches use wvPage.
        init();

        if (type == 0) {
            initAction(1, "积分商城", ResLoader.getString(R.string.profile));
            getResponse();
        } else {
            initAction(1, "", "手气");
            wvPage.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    private void init() {
        View viewLayout = LayoutInflater.from(this).inflate(R.layout.activity_web, null);
        wvPage = (WebView) viewLayout.findViewById(R.id.wvPage);
        addToBase(viewLayout);

        showProgressDialog();
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = wvPage.getSettings();
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Online, normal cache rules apply. Offline, cached copies are used even when stale, and
        // the network is tried only when nothing is cached.
        settings.setCacheMode(Utils.isNetworkConnected()
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database and app-cache storage both go under the same directory constant.
        String dir = Contants.APP_DB_CACHE_DIRNAME;
        wvPage.getSettings().setDatabasePath(dir);
        wvPage.getSettings().setAppCachePath(dir);
        settings.setAppCacheEnabled(true);

        wvPage.setWebViewClient(new WebViewClient() {
            //捕获错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getDescription is available only from API 23, so older versions print nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    System.out.println(error.getDescription());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true stops the
                // default handling. The dialog shown here is closed by onPageFinished.
                showProgressDialog();
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }

            // 页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        wvPage.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebShopActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
            }

            /**
             * 处理alert弹出框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without showing anything, so page scripts continue
                // immediately.
                result.confirm();
                return true;
            }
        });
    }

    private void getResponse() {
        BaseModel baseModel = new BaseModel(new Body());
        // The request carries an empty Body, and this activity is the callback. The reply arrives
        // in onSuccess with method 0.
        OKHttpClient.doPost("http://news.example/getShopUrl.php", baseModel, this, 0);
    }

    @Override
    public void onSuccess(String response, int method) {
        super.onSuccess(response, method);
        try {
            // The response is parsed twice, once for head.error_code and once for body.url. Only
            // code 0 loads the page, and parse errors or missing fields are printed.
            int error_code = Utils.toJson(response).getJSONObject("head").getInt("error_code");
            if (error_code == 0) {
                JSONObject body = Utils.toJson(response).getJSONObject("body");
                String url = body.getString("url");

                wvPage.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
