/*
 * Opens ActivityH5Inner through its static launch helper, captures the intent the caller started
 * and builds the activity from it, so the URL and title reach it as extras. The first test then
 * calls the installed WebViewClient and WebChromeClient directly and checks the loading view,
 * progress, title, error view and retry. The second shows the title used when none is given.
 */
package com.bralefen.sdk.hjbaseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;
import com.bralefen.views.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ActivityH5Inner opened the way LiveListActivity (a title) and LiveActivityLabelView (no title) open it:
 * the page loads in its WebViewEx, the top bar follows the page, a failed load offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {

    @Test
    public void launchLoadsPageAndRetriesAfterError() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityH5Inner.launch(caller, "http://www.bralefen.com/", "主播资料");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityH5Inner h5 = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();

        // user_agreen_webview is the page's WebViewEx; its shadow records the last URL the view
        // was asked to load.
        WebViewEx web = h5.findViewById(R.id.user_agreen_webview);
        TextView title = h5.findViewById(R.id.top_bar_center_top_tv);
        assertEquals("http://www.bralefen.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals("主播资料", title.getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Starting a page shows the loading view and sets progress to 0. The chrome client's
        // progress of 40 is then read back unchanged.
        client.onPageStarted(web, "http://www.bralefen.com/", null);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.activity_webview_loading).getVisibility());
        assertEquals(0, web.getLoadProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, web.getLoadProgress());
        // A title received from the page replaces the title given at launch.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "直播活动");
        assertEquals("直播活动", title.getText().toString());

        // A load error hides the WebView and shows the error view. The retry button reloads the
        // URL that failed, not the launch URL.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", "http://www.bralefen.com/a");
        assertEquals(View.VISIBLE, h5.findViewById(R.id.activity_webview_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        h5.findViewById(R.id.refresh_btn).performClick();
        assertEquals("http://www.bralefen.com/a", shadowOf(web).getLastLoadedUrl());

        // The app's own scheme leaves the page for the app.
        assertTrue(client.shouldOverrideUrlLoading(web, "starlight://live?id=1"));
        // The started intent's data is the very URL passed in.
        assertEquals("starlight://live?id=1", shadowOf(h5).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchWithoutTitleShowsAppName() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null title, the top bar falls back to the hj_ui_app_name string.
        ActivityH5Inner.launch(caller, "http://www.liveapp.example/activity?id=7", null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityH5Inner h5 = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        TextView title = h5.findViewById(R.id.top_bar_center_top_tv);
        assertEquals(h5.getString(R.string.hj_ui_app_name), title.getText().toString());
        WebView web = h5.findViewById(R.id.user_agreen_webview);
        assertEquals("http://www.liveapp.example/activity?id=7", shadowOf(web).getLastLoadedUrl());
    }
}
