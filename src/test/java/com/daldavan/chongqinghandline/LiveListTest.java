package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.ShadowPluginLoader;
import com.bralefen.sdk.live.ui.PrepareLiveActivity;
import com.bralefen.sdk.liveplay.liveplay.LivePlayActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's ways into the live SDK: the live list that Home's "+" menu opens (the app's list of the
 * SDK's lives and replays), and an article's live link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPluginLoader.class)
public class LiveListTest {

    /** A fresh server (what earlier tests kept, such as ended lives, is dropped). */
    @Before
    public void setUp() {
        stubserver.StubServer.stop();
        startServer();
        com.bralefen.sdk.user.UserManager.isLoginSuccess = false;
        SdkCall.onWifiWithFreeDisk();
        PrefController.clearAccount();
    }

    /** Home's "+" menu, its live entry: the live list once its first page is in. */
    public static LiveListActivity openLiveList(String imei) {
        // the players are process-wide: a room an earlier test left open is closed, as leaving it would
        com.bralefen.sdk.liveplay.player.LivePlayManager.getInstance().stop();
        com.bralefen.sdk.liveplay.player.ReplayManager.getInstance().stop();
        HomeActivity home = NewsDetailTest.toHome(imei).get();
        home.findViewById(R.id.tab_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.test1).performClick();
        Intent next = nextStarted(home);
        assertEquals(LiveListActivity.class.getName(), next.getComponent().getClassName());
        LiveListActivity list = (LiveListActivity) start(next);
        assertTrue(pumpUntil(() -> groups(list).get(0).size() > 0, 30000));
        return list;
    }

    static ExpandableListView listView(Activity list) {
        return (ExpandableListView) list.findViewById(R.id.lvZhiBoExpandable);
    }

    /** Each group's rows as the adapter draws them. */
    static List<List<String>> groups(Activity list) {
        ExpandableListView view = listView(list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> rows = new ArrayList<>();
            rows.add(String.join(" | ", texts(adapter.getGroupView(g, true, null, view))));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                rows.add(String.join(" | ", texts(adapter.getChildView(g, c, false, null, view))));
            }
            out.add(rows);
        }
        return out;
    }

    @Test
    public void listShowsLivesAndReplaysAndAnEmptyPageEndsIt() {
        LiveListActivity list = openLiveList("860000000000201");
        List<List<String>> groups = groups(list);
        assertEquals(3, groups.get(0).size());
        assertEquals("正在直播", groups.get(0).get(0));
        assertTrue(groups.get(0).get(1), groups.get(0).get(1).contains("山城夜话") && groups.get(0).get(1).contains("洪崖洞夜景直播"));
        // the row's time is its pushTime (1700003600) as month, day, hour and minute
        assertTrue(groups.get(0).get(1), groups.get(0).get(1).contains(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(1700003600000L))));
        assertTrue(groups.get(0).get(2).contains("好吃街的酸辣粉"));
        assertEquals(Arrays.asList("精彩回顾"), groups.get(1).subList(0, 1));
        assertTrue(groups.get(1).get(1), groups.get(1).get(1).contains("南滨路晨跑回放") && groups.get(1).get(1).contains("精彩回放"));

        // load more: the server has no page after the last row
        PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.refreshLayout);
        list.onLoadMore(refresh);
        assertTrue(pumpUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(groups, groups(list));

        // another phone ends its broadcast (as LiveListActivity records it); pulling to refresh shows it
        assertEquals(200, post("http://api.news.example/bralefenApi/record_bralefen.php",
                "{\"body\":{\"liveId\":\"L30001\",\"status\":\"2\"}}"));
        list.onRefresh(refresh);
        assertTrue(pumpUntil(() -> groups(list).get(1).size() == 3, 30000));
        assertEquals(2, groups(list).get(0).size());
        assertTrue(groups(list).get(1).get(1).contains("洪崖洞夜景直播"));
    }

    // 我要直播: the SDK's go-live entry; without the SDK's sign-in it asks for the app's login, signed in
    // (through the app's login) it opens the SDK's prepare screen.
    @Test
    public void goLiveAsksForTheAppsLoginThenOpensThePrepareScreen() throws Exception {
        LiveListActivity list = openLiveList("860000000000203");
        list.findViewById(R.id.btn_live).performClick();
        assertTrue(pumpUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        LiveAccountTest.signIn(list);
        list.findViewById(R.id.btn_live).performClick();
        // the SDK starts its screen from the application's context
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        assertEquals(PrepareLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleLiveLinkOpensTheLiveRoom() {
        HomeActivity home = NewsDetailTest.toHome("860000000000202").get();
        NewsDetailActivity article = NewsDetailTest.openArticle(home, "跨江大桥夜景灯光升级");
        WebView page = (WebView) article.findViewById(R.id.wvNewsDetail);
        // the page as the WebView loads it, and the user's tap on its live link
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(shadowOf(page).getLastLoadedUrl()));
        assertTrue(link.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        assertTrue(pumpUntil(() -> shadowOf(article).peekNextStartedActivity() != null, 30000));
        Intent room = nextStarted(article);
        assertEquals(LivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("L30001", room.getStringExtra("liveId"));
        assertEquals("sn_L30001", room.getStringExtra("sn"));
        assertEquals("live_cqhl", room.getStringExtra("channel"));
    }

    static String get(String url) {
        try {
            java.net.URLConnection c = new java.net.URL(url).openConnection();
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A request from outside the app, through the same proxy. */
    static int post(String url, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
            int code = c.getResponseCode();
            c.getInputStream().close();
            return code;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
