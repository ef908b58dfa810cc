/*
 * Shows a fixed agreement page. It inflates a layout holding one WebView, places it under the base
 * activity's bar set by initAction, and loads a single hard-coded page when the activity is
 * created.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;

public class ProtocolActivity extends BaseActivity {

    private WebView wvProtocol;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "用户协议", "设置");
        View viewLayout = LayoutInflater.from(this).inflate(R.layout.activity_protocol, null);
        wvProtocol = (WebView) viewLayout.findViewById(R.id.wvProtocol);
        addToBase(viewLayout);

        // No WebViewClient is set, so link taps follow the WebView's default handling.
        wvProtocol.loadUrl("http://news.example/protocol.html");
    }
}
