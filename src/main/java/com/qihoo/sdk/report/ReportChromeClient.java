/*
 * Wraps another WebChromeClient so that every callback overridden here is forwarded to it
 * unchanged, except JavaScript prompts whose message is "event" or "ekv". Those prompts carry a
 * JSON string in their default value, which is parsed and recorded through QHStatAgent.onEvent
 * with the stored Context. The prompt is then cancelled, so no dialog reaches the delegate. Any
 * other prompt goes to the delegate as usual.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.qihoo.sdk.report.support.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class ReportChromeClient extends WebChromeClient {
    /**
     * Receives every forwarded callback and is dereferenced without a check, so it must not be
     * null.
     */
    private final WebChromeClient delegate;
    /**
     * Only used as the first argument to QHStatAgent.onEvent when a prompt is recorded.
     */
    private final Context context;

    public ReportChromeClient(WebChromeClient webChromeClient, Context con) {
        delegate = webChromeClient;
        context = con;
    }

    /**
     * The overrides from here down to onShowCustomView pass their arguments and return values
     * straight through to the wrapped client.
     */
    @Override
    public void onCloseWindow(WebView window) {
        delegate.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long quota, long estimatedDatabaseSize,
                                        long totalQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url,
                                    String message, JsResult result) {
        return delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        return delegate.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {

        delegate.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        delegate.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        delegate.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        delegate.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view,
                                 CustomViewCallback callback) {
        delegate.onShowCustomView(view, callback);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A page reaches this branch with prompt("event", json); for example json
        // {"tag":"click","label":"buy"} is recorded as onEvent(context, "click", "buy", 1).
        if (message.equals("event")) {
            try {
                JSONObject jsonObject = new JSONObject(defaultValue);
                // A missing tag throws JSONException, which the catch below logs, so the event is
                // dropped but the prompt is still consumed.
                String tag = jsonObject.get("tag").toString();
                String label = null;
                Integer count = 1;
                if (jsonObject.has("label")) {
                    label = jsonObject.get("label").toString();
                }
                if (jsonObject.has("count")) {
                    // The count goes through toString and then parseInt, so both 3 and "3" work,
                    // while 2.5 or "x" throws NumberFormatException and drops the event.
                    count = Integer.parseInt(jsonObject.get("count").toString());
                }
                // This Log.i line runs only when QHStatAgent reports logging enabled; it does not
                // affect whether the event is recorded.
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.i("Test", "tag:" + tag + ",label:" + label + ",count:" + count);
                }
                QHStatAgent.onEvent(context, tag, label, count);
            } catch (Exception e) {
                Util.logError("ChromeClient", "", e);
            }
            // Cancelling and returning true happen on success and failure alike, so the page's
            // prompt call returns null and the delegate never sees it.
            result.cancel();
            return true;
        } else if (message.equals("ekv")) {
            try {
                JSONObject jsonObject = new JSONObject(defaultValue);
                HashMap<String, String> map = new HashMap<String, String>();
                String tag = jsonObject.get("tag").toString();
                // The map field is required; each value is read with getString, so a number such
                // as 5 is stored as the string "5".
                JSONObject jMap = jsonObject.getJSONObject("map");
                Iterator it = jMap.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = jMap.getString(key);
                    map.put(key, value);
                }
                // Count defaults to 1 and is parsed the same way as for "event".
                Integer count = 1;
                if (jsonObject.has("count")) {
                    count = Integer.parseInt(jsonObject.get("count").toString());
                }
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.i("Test", "tag:" + tag + ",map:" + jMap.toString() + ",count:" + count);
                }
                // Example: {"tag":"pay","map":{"type":"card"},"count":2} becomes onEvent(context,
                // "pay", {type=card}, 2).
                QHStatAgent.onEvent(context, tag, map, count);
            } catch (Exception e) {
                Util.logError("ChromeClient", "", e);
            }
            result.cancel();
            return true;
        }
        // Any other message, including an ordinary page prompt, is left to the wrapped client.
        return delegate.onJsPrompt(view, url, message, defaultValue, result);
    }
}
