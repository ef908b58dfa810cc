/*
 * Checks the stats SDK's store-and-send path for an SDK screen. The sending proxy first points at
 * a dead port so that flushing fails, and the test reads what is kept under "backup". It then
 * points the proxy at a StubServer and flushes again, and checks that the same packages arrive in
 * the same order. StatsTestSupport.reset runs before and after each test so that nothing carries
 * over.
 */
package com.qihoo.sdk.report;

import android.app.Activity;
import android.app.Application;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

import com.google.gson.JsonObject;
import com.qihoo.sdk.report.support.ReportUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StatsApi;
import stubserver.StubServer;

import static com.qihoo.sdk.report.StatsTestSupport.drain;
import static com.qihoo.sdk.report.StatsTestSupport.entries;
import static com.qihoo.sdk.report.StatsTestSupport.packages;
import static com.qihoo.sdk.report.StatsTestSupport.proxy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHStatAgentTest {

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        StatsTestSupport.reset();
    }

    /**
     * An SDK screen's lifecycle through the SDK's BaseActivity and EventAgentWrapper (onResume +
     * onPageStart, a praise event, onPause + onPageEnd), after a login's setUserId: stored; kept
     * while the stats server can't be reached, then sent and removed.
     */
    @Test
    public void screenEventIsStoredKeptOnFailureAndRemovedOnceSent() throws Exception {
        // A dead port as the proxy target makes every send in the first flush fail.
        proxy(StatsTestSupport.deadPort());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        Activity screen = controller.get();
        // setUserId comes after the activity is built but before setup, so every package's header
        // carries u = 1001.
        QHStatAgent.setUserId(screen.getApplicationContext(), "1001");
        controller.setup();
        EventAgentWrapper.onLivingClickPraiseEvent(screen, "42");
        controller.pause();
        drain();

        // The first flush cannot reach the server, so nothing may stay under "data" and the kept
        // packages are read from "backup".
        ReportUtils.flushPendingData(screen);
        List<JSONObject> kept = packages(screen, "backup");
        assertTrue(packages(screen, "data").isEmpty());
        List<JSONObject> events = entries(kept, "event");
        assertEquals(1, events.size());
        assertEquals("living_click_praise", events.get(0).getString("key"));
        assertEquals("42", events.get(0).getJSONObject("seg").getString("liveid"));
        // Adds up the page entries filed under the praise event's session id across all kept
        // packages; two are expected.
        int pages = 0;
        for (JSONObject pkg : kept) {
            assertEquals("1001", pkg.getJSONObject("header").getString("u"));
            JSONObject activity = pkg.optJSONObject("activity");
            JSONArray session = activity == null ? null : activity.optJSONArray(events.get(0).getString("session"));
            pages += session == null ? 0 : session.length();
        }
        assertEquals(2, pages);

        // The stub server may hold packages from earlier tests, so the counts and indexes below
        // are taken from this point on.
        int before = StatsApi.packages().size();
        proxy(StubServer.start(0));
        ReportUtils.flushPendingData(screen);
        List<JsonObject> received = StatsApi.packages();
        assertEquals(before + kept.size(), received.size());
        // Each kept package's header ti must match the received one at the same position, so order
        // is kept as well as count.
        for (int i = 0; i < kept.size(); i++) {
            assertEquals(kept.get(i).getJSONObject("header").getString("ti"),
                    received.get(before + i).getAsJsonObject("header").get("ti").getAsString());
        }
        assertTrue(packages(screen, "backup").isEmpty());
    }
}
