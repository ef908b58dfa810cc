/*
 * Exercises the live SDK's record calls and its moment page against the server that
 * DetailVideoTest.freshServer prepares for each test. Calls report through SdkCall holders,
 * adapted by LiveAccountTest.into, and the tests read value, errno or errmsg after await(). The
 * page test builds MomentActivity under a controller held in a field, so tearDown can pause, stop
 * and destroy it.
 */
package com.daldavan.chongqinghandline;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.liveplay.HJLivePlaySDK;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.DetailVideoActivity;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;
import com.bralefen.sdk.liveplay.record.moment.MomentActivity;
import com.bralefen.views.listview.RefreshAbsListView;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The short videos kept for a live: the SDK's record count and list, and its moment page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class MomentTest {

    @Before
    public void setUp() {
        DetailVideoTest.freshServer();
    }

    /**
     * Lets each call site infer its result type, for example SdkCall<Integer> for a count.
     */
    static <T> SdkCall<T> call() {
        return new SdkCall<>();
    }

    /** The page under test, destroyed afterwards so that it leaves the SDK's event bus. */
    ActivityController<MomentActivity> controller;

    @After
    public void tearDown() {
        // Only the page test sets the controller, so it is still null after the record-count test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void recordCountAndListOfALive() {
        LiveListTest.openLiveList("860000000000501");
        SdkCall<Integer> count = call();
        HJLivePlaySDK.Record.getRecordCount("L30001", LiveAccountTest.into(count));
        // The server's errmsg is the failure message, so a failing call shows why.
        assertEquals(count.await().errmsg, Integer.valueOf(2), count.value);

        SdkCall<MomentBean> list = call();
        HJLivePlaySDK.Record.getRecordList("L30001", "0", LiveAccountTest.into(list));
        MomentBean moments = list.await().value;
        assertEquals(2, moments.list.size());
        // Live L30001 has two videos, V30007 first, with the second marked best.
        assertEquals("V30007", moments.list.get(0).videoid);
        assertEquals(1, moments.list.get(1).is_best);
        assertEquals("山城夜话", moments.head.userInfo.nickname);
        assertEquals(0, moments.more);
        assertEquals(1280, moments.tail.watches);

        // A live with no videos gives a count of 0.
        SdkCall<Integer> none = call();
        HJLivePlaySDK.Record.getRecordCount("L30002", LiveAccountTest.into(none));
        assertEquals(Integer.valueOf(0), none.await().value);
        SdkCall<Integer> unknown = call();
        HJLivePlaySDK.Record.getRecordCount("L39999", LiveAccountTest.into(unknown));
        // An unknown live gives errno 1506 instead of a count.
        assertEquals(1506, unknown.await().errno);
    }

    @Test
    public void momentPageListsTheShortVideosAndOpensOne() {
        LiveListActivity app = LiveListTest.openLiveList("860000000000502");
        Intent intent = new Intent(app, MomentActivity.class).putExtra("relateid", "L30001").putExtra("from", "wonderful_moment");
        // setup() takes the page through create, start and resume. relateid selects the live whose
        // videos are listed.
        controller = Robolectric.buildActivity(MomentActivity.class, intent).setup();
        MomentActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.listview);
        assertTrue(pumpUntil(() -> texts(list).contains("2个小视频"), 30000));
        assertTrue(texts(root).contains("精彩时刻"));
        assertTrue(texts(list).containsAll(Arrays.asList("山城夜话", "重庆 渝中区", "58次观看", "21次观看", "7赞", "人气最高")));

        // pulling the list down loads it afresh, in place of what it showed
        int shown = list.getAdapter().getCount();
        // The pull is triggered through the page's private refreshListener, and loading turning
        // false marks the end of the reload. An unchanged count shows the rows were replaced
        // rather than appended.
        ReflectionHelpers.<RefreshAbsListView.OnRefreshListener>getField(page, "refreshListener").headerRefresh();
        assertTrue(pumpUntil(() -> !ReflectionHelpers.<Boolean>getField(page, "loading"), 30000));
        assertEquals(shown, list.getAdapter().getCount());

        View best = null;
        // The last row showing 58 views wins. If no row matches, best stays null and the click
        // throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("58次观看")) {
                best = list.getChildAt(i);
            }
        }
        best.findViewById(R.id.moment_item_layout).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), detail.getComponent().getClassName());
        // The row tapped opens the detail page for video V30006.
        assertEquals("V30006", detail.getStringExtra("relateid"));
    }
}
