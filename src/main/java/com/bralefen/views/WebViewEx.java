/*
 * Draws a thin loading bar along the top of a WebView while a page loads. The two nested clients
 * drive it through setLoadProgress: page start sets 0, chrome progress callbacks raise it, and
 * page finish or a load error sets 100, which hides the bar. Each client updates the WebViewEx
 * given to its constructor, not the view passed into the callback.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带加载进度条的WebView：页面加载时在顶部画一条进度线，由 WebChromeClientEx / WebViewClientEx 更新
 */
public class WebViewEx extends WebView {

    private static final int PROGRESS_COLOR = 0xFFFF5A5F;

    private final Paint progressPaint = new Paint();
    /**
     * Starts at 100, so no bar is drawn before the first load begins.
     */
    private int loadProgress = 100;

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        progressPaint.setColor(PROGRESS_COLOR);
    }

    /** 页面加载进度 0-100，100 时不显示进度线 */
    public void setLoadProgress(int progress) {
        // Clamped to 0..100; for example, 120 becomes 100 and -5 becomes 0.
        loadProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getLoadProgress() {
        return loadProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadProgress < 100) {
            // A 3 dp bar height converted to pixels using the display density.
            float height = 3 * getResources().getDisplayMetrics().density;
            // Offset by the scroll position so the bar stays at the visible top while the content
            // scrolls. For example, a width of 1080 at 40 gives 1080 * 40 / 100 = 432 px.
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * loadProgress / 100f,
                    getScrollY() + height, progressPaint);
        }
    }

    public static class WebChromeClientEx extends WebChromeClient {

        protected final WebViewEx webView;

        public WebChromeClientEx(WebViewEx webView) {
            this.webView = webView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Updates the stored view rather than the view argument.
            webView.setLoadProgress(newProgress);
        }
    }

    public static class WebViewClientEx extends WebViewClient {

        protected final WebViewEx webView;

        public WebViewClientEx(WebViewEx webView) {
            this.webView = webView;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setLoadProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setLoadProgress(100);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An error also sets 100, so a failed load doesn't leave the bar on screen.
            webView.setLoadProgress(100);
        }
    }
}
