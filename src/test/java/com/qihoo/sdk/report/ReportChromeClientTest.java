/*
 * Checks under Robolectric that ReportChromeClient turns a web page's JavaScript prompts "event"
 * and "ekv" into stored stats events. It also checks that any other prompt still reaches the
 * page's own WebChromeClient. Each test runs between two StatsTestSupport.reset() calls, so the
 * agent's static state from one test never reaches the next.
 */
package com.qihoo.sdk.report;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.qihoo.sdk.report.StatsTestSupport.drain;
import static com.qihoo.sdk.report.StatsTestSupport.entries;
import static com.qihoo.sdk.report.StatsTestSupport.allPackages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportChromeClientTest {

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.reset();
        // Uploads go through a proxy port nothing listens on, so they fail and recorded packages
        // stay in the data, report or backup folders, where allPackages reads them.
        StatsTestSupport.proxy(StatsTestSupport.deadPort());
    }

    @After
    public void tearDown() throws Exception {
        StatsTestSupport.reset();
    }

    /** A page's prompts "event" and "ekv" become stored events, answered and kept from the page's own client. */
    @Test
    public void jsPromptsBecomeEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the anonymous client can only capture a final local and
        // still has to report back that it was called.
        final boolean[] answered = new boolean[1];
        WebChromeClient page = new WebChromeClient() {
            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                answered[0] = true;
                return false;
            }
        };
        ReportChromeClient client = new ReportChromeClient(page, app);
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
            }
        });

        // A true answer means the prompt was consumed here; the value is the JSON the page sends,
        // with the tag, an optional label and a count.
        assertTrue(client.onJsPrompt(null, "http://h5.example/", "event",
                "{\"tag\":\"h5_share\",\"label\":\"wechat\",\"count\":3}", result));
        assertTrue(client.onJsPrompt(null, "http://h5.example/", "ekv",
                "{\"tag\":\"h5_pay\",\"map\":{\"channel\":\"alipay\"}}", result));
        // Neither known prompt was passed on to the page's client.
        assertFalse(answered[0]);
        client.onJsPrompt(null, "http://h5.example/", "name?", "", result);
        assertTrue(answered[0]);
        // Events are recorded on the agent's worker thread, so without drain() the files could
        // still be empty when read.
        drain();

        List<JSONObject> events = entries(allPackages(app), "event");
        assertEquals(2, events.size());
        assertEquals("h5_share", events.get(0).getString("key"));
        assertEquals("wechat", events.get(0).getString("label"));
        assertEquals(3, events.get(0).getInt("acc"));
        assertEquals("h5_pay", events.get(1).getString("key"));
        assertEquals("alipay", events.get(1).getJSONObject("seg").getString("channel"));
        // The "ekv" prompt gave no count, and the stored acc is 1.
        assertEquals(1, events.get(1).getInt("acc"));
    }
}
