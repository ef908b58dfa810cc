/*
 * Follows an article from Home's news list through the stub server: the article page's details,
 * comment bubble and collect star, the collection list, and the comments with their replies. It
 * also covers the keyword search that article tags and the search box open, WebActivity's links,
 * share and leave prompt, and the luck card's delayed hand-off. Each test reaches Home with its
 * own device id through toHome, logs in as user 2001 when needed, and opens an article by tapping
 * its row. Because the shadow WebView calls no client callbacks by itself, the tests invoke the
 * page's WebViewClient and its JavaScript interface directly. Assertions wait with pumpUntil,
 * usually for up to 30000 ms.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.adapter.HomePagerAdapter;
import com.daldavan.chongqinghandline.ui.activity.CardPlayingActivity;
import com.daldavan.chongqinghandline.ui.activity.CommentActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.SearchActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.server.WebActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page reached from Home's news list: its details, collect and comments as the server
 * keeps them, the keyword search its tags open, and the web pages (WebActivity, the luck card).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() {
        // Each test starts logged out. Server state such as collections and comments is not reset
        // here, so tests use different articles.
        startServer();
        PrefController.clearAccount();
    }

    @After
    public void tearDown() {
        PrefController.clearAccount();
    }

    /** A later start (splash, ad) to Home, kept under its controller. */
    static ActivityController<HomeActivity> toHome(String imei) {
        // The device id comes from each test, so the URLs and records it checks can tell the tests
        // apart.
        phone(imei, PERMISSIONS);
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // This polls up to ten one-second rounds, advancing the clock when nothing has started
        // yet, until the splash starts Home.
        for (int second = 0; next == null && second < 10; second++) {
            pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 1000);
            next = nextStarted(splash);
            if (next == null) {
                advance(1000);
            }
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is kept under its controller so callers can reach its lifecycle, not only the
        // activity.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** Logs in user 2001 on the login screen the screen just opened. */
    static void logIn(Activity from) {
        // The screen given must have just started the login screen, otherwise the class assertion
        // fails.
        Intent next = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = start(next);
        ((EditText) login.findViewById(R.id.etPhoneNum)).setText("13800001111");
        ((EditText) login.findViewById(R.id.etPwd)).setText("qing2024");
        login.findViewById(R.id.ctv_login).performClick();
        // Logging in succeeds only once the login screen finishes and user 2001 is stored.
        assertTrue(pumpUntil(login::isFinishing, 30000));
        assertEquals("2001", PrefController.getAccount().getBody().userId);
    }

    /** Logs in from Home's 青春有约 tile, the way a user signs in there. */
    static void logInFromHome(Activity home) {
        home.findViewById(R.id.llQCYY).performClick();
        // While logged out, the tile shows a dialog, and its right button opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        logIn(home);
    }

    static ListView homeList(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
        ListView list = (ListView) ((HomePagerAdapter) pager.getAdapter()).getPrimaryItem().findViewById(R.id.lvHome);
        // The list must show at least ten rows besides its headers, so rows of a page still
        // loading aren't tapped.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 10, 30000));
        return list;
    }

    /** Taps a list row by the text it shows; the screen it opens. */
    static Intent tapRow(Activity screen, ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // ListView positions count header views, so with one header the third row is
                // position 3. getView builds a fresh row for the click.
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
                return nextStarted(screen);
            }
        }
        // If no row matches, the error lists every row shown.
        throw new AssertionError(text + " not in " + rows);
    }

    /** Opens an article from Home and lets its page start loading, as the WebView does. */
    static NewsDetailActivity openArticle(Activity home, String title) {
        Intent next = tapRow(home, homeList(home), title);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        NewsDetailActivity detail = (NewsDetailActivity) start(next);
        WebView page = (WebView) detail.findViewById(R.id.wvNewsDetail);
        // The shadow WebView records the load but calls no client callbacks, so onPageStarted is
        // invoked by hand with the loaded URL.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        return detail;
    }

    static boolean toast(String text) {
        return pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static int icon(ImageView view) {
        // The drawable's source resource id lets the star be compared with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleShowsTheServersDetailsAndItsCollectIsListed() {
        Activity home = toHome("860000000000031").get();
        logInFromHome(home);
        NewsDetailActivity detail = openArticle(home, "江边步道改造完工 市民夜跑有了新去处");
        // the page asked for newsid 100002 with the user and device
        String url = shadowOf((WebView) detail.findViewById(R.id.wvNewsDetail)).getLastLoadedUrl();
        // The URL carries the article id, the logged-in user and the device id from toHome.
        // startsWith allows further parameters.
        assertTrue(url, url.startsWith("http://title.newsportal.example/a/100002.html?newsid=100002&uid=2001&did=860000000000031"));
        TextView bubble = (TextView) detail.findViewById(R.id.tv_bubble);
        assertTrue(pumpUntil(() -> bubble.getVisibility() == View.VISIBLE, 30000));
        // The bubble appears once the server's details arrive and shows 83.
        assertEquals("83", bubble.getText().toString());
        ImageView collect = (ImageView) detail.findViewById(R.id.ivCollect);
        assertEquals(R.mipmap.ic_star_uncheck, icon(collect));
        // the article's tag (its channel's) counts as read by the user
        assertEquals("资讯", PrefController.getUserReadTagString("2001", 0));

        // The star turns to checked only after the success toast.
        collect.performClick();
        assertTrue(toast("收藏成功！"));
        assertEquals(R.mipmap.ic_star_checked, icon(collect));
        // the user's collections list it
        Activity collected = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) collected.findViewById(R.id.lvCollect);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() > 0, 30000));
        // A collected row begins with the title and then the separator that rows produces.
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("江边步道改造完工 市民夜跑有了新去处 | "));
        // an image link in the article opens the picture preview
        WebView page = (WebView) detail.findViewById(R.id.wvNewsDetail);
        // An image link starts the picture preview with that URL as the only entry in image_urls.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://img.example/100002-1.png");
        Intent preview = nextStarted(detail);
        assertEquals("[http://img.example/100002-1.png]", preview.getStringArrayListExtra("image_urls").toString());
    }

    @Test
    public void collectNeedsALoginAndASecondTapTakesItBack() {
        Activity home = toHome("860000000000032").get();
        NewsDetailActivity detail = openArticle(home, "老旧小区加装电梯进展顺利 已有两百部投入使用");
        ImageView collect = (ImageView) detail.findViewById(R.id.ivCollect);
        assertTrue(pumpUntil(() -> icon(collect) == R.mipmap.ic_star_uncheck, 30000));
        // Logged out, the first tap opens the login screen that logIn completes. The second tap
        // then collects the article.
        collect.performClick();
        logIn(detail);
        collect.performClick();
        assertTrue(toast("收藏成功！"));
        collect.performClick();
        assertTrue(toast("取消收藏！"));
        assertEquals(R.mipmap.ic_star_uncheck, icon(collect));
        Activity collected = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) collected.findViewById(R.id.lvCollect);
        View rowsShown = collected.findViewById(R.id.refreshLayout);
        // The wait ends either when rows arrive or when refreshLayout is gone because the list is
        // empty, so both outcomes are handled.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() > 0 || rowsShown.getVisibility() == View.GONE, 30000));
        assertFalse(rows(list).toString().contains("老旧小区加装电梯"));
    }

    @Test
    public void commentIsListedAndRepliedTo() {
        Activity home = toHome("860000000000033").get();
        logInFromHome(home);
        NewsDetailActivity detail = openArticle(home, "城市轨道交通新线路本周末开通试运营");
        TextView bubble = (TextView) detail.findViewById(R.id.tv_bubble);
        assertTrue(pumpUntil(() -> bubble.getVisibility() == View.VISIBLE, 30000));
        detail.findViewById(R.id.tvWriteComment).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        assertTrue(write.isShowing());
        ((EditText) write.findViewById(R.id.etComment)).setText("试运营首日坐了一趟，很平稳");
        write.findViewById(R.id.btnSend).performClick();
        // A sent comment shows a success toast and is listed at once on its comment page.
        assertTrue(toast("评论上传成功，审核中..."));

        detail.findViewById(R.id.ivComment).performClick();
        CommentActivity comments = (CommentActivity) start(nextStarted(detail));
        ListView list = (ListView) comments.findViewById(R.id.lvComment);
        // One comment is listed, showing name, time, text and its replies.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 1, 30000));
        assertEquals("江小鱼 | 刚刚 | 试运营首日坐了一趟，很平稳 | 暂无回复", rows(list).get(0));

        // a comment's page takes replies
        Intent next = tapRow(comments, list, "试运营首日");
        CommentActivity replies = (CommentActivity) start(next);
        replies.findViewById(R.id.tvWriteComment).performClick();
        write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.etComment)).setText("周末也去试试");
        // The first comment's identical toast is still the latest one, so without a reset the wait
        // would pass at once.
        ShadowToast.reset();
        write.findViewById(R.id.btnSend).performClick();
        assertTrue(toast("评论上传成功，审核中..."));
        // Refreshing loads the reply that was just sent.
        replies.onRefresh((PullToRefreshLayout) replies.findViewById(R.id.refreshLayout));
        ListView replyList = (ListView) replies.findViewById(R.id.lvComment);
        assertTrue(pumpUntil(() -> rows(replyList).size() == 1, 30000));
        assertEquals("江小鱼 | 刚刚 | 周末也去试试 | 暂无回复", rows(replyList).get(0));
        comments.onRefresh((PullToRefreshLayout) comments.findViewById(R.id.refreshLayout));
        // Refreshing the first list updates the comment's reply count to 1.
        assertTrue(pumpUntil(() -> rows(list).get(0).endsWith("回复数：1"), 30000));
    }

    @Test
    public void closedCommentsCanBeReadButNotWritten() {
        Activity home = toHome("860000000000034").get();
        logInFromHome(home);
        NewsDetailActivity detail = openArticle(home, "今冬首场寒潮来袭 气温将下降8摄氏度");
        TextView bubble = (TextView) detail.findViewById(R.id.tv_bubble);
        assertTrue(pumpUntil(() -> bubble.getVisibility() == View.VISIBLE, 30000));
        // This article's bubble shows 9, yet writing is refused both here and on its comment page.
        assertEquals("9", bubble.getText().toString());
        // Reset so the refusal toast has to be new.
        ShadowToast.reset();
        detail.findViewById(R.id.tvWriteComment).performClick();
        assertTrue(toast("此功能暂不开放"));
        detail.findViewById(R.id.ivComment).performClick();
        Activity comments = start(nextStarted(detail));
        ShadowToast.reset();
        comments.findViewById(R.id.tvWriteComment).performClick();
        assertTrue(toast("此功能暂不开放"));
    }

    @Test
    public void articleTagSearchesTheNewsTitles() {
        Activity home = toHome("860000000000035").get();
        // The JavaScript interface named Android is the activity itself, so searchTag is called as
        // the page's script would call it.
        NewsDetailActivity detail = openArticle(home, "江边步道改造完工 市民夜跑有了新去处");
        ((NewsDetailActivity) shadowOf((WebView) detail.findViewById(R.id.wvNewsDetail))
                .getJavascriptInterface("Android")).searchTag("公园");
        Intent next = nextStarted(detail);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = (SearchActivity) start(next);
        ListView list = (ListView) search.findViewById(R.id.lvNews);
        // The tag returns three titles in the order asserted below.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 3, 30000));
        List<String> found = rows(list);
        assertTrue(found.toString(), found.get(0).contains("本市新增三处口袋公园 年底前全部开放")
                && found.get(1).contains("公园开放") && found.get(2).contains("滨江公园新增儿童游乐区"));

        // a new word from the search box: pages of ten, newest first
        EditText words = (EditText) search.findViewById(R.id.etSearch);
        words.setText("新");
        advance(500);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds ten results, and loading more brings the total to twenty.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 10, 30000));
        assertTrue(rows(list).get(0).contains("城市轨道交通新线路本周末开通试运营"));
        advance(500);
        search.onLoadMore((PullToRefreshLayout) search.findViewById(R.id.refreshLayout));
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 20, 30000));

        words.setText("地铁停运");
        advance(500);
        ShadowToast.reset();
        // A word with no matches shows the no-data toast and empties the list.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(toast("暂无您搜索的数据"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void webPageSearchesSharesAndCloses() {
        Activity home = toHome("860000000000036").get();
        Intent next = tapRow(home, homeList(home), "本市新增三处口袋公园 年底前全部开放");
        // This row opens WebActivity instead of the article page.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = (WebActivity) start(next);
        WebView page = (WebView) web.findViewById(R.id.wvPage);
        assertEquals("http://www.example/parks.html", shadowOf(page).getLastLoadedUrl());
        WebActivity js = (WebActivity) shadowOf(page).getJavascriptInterface("Android");
        js.searchTag("公园");
        // A tag search passes its word to the next screen as search_content.
        assertEquals("公园", nextStarted(web).getStringExtra("search_content"));
        js.showShareDialog("口袋公园", "年底前全部开放", "http://www.example/parks.html", "http://img.example/100005.png");
        // The share dialog offers the WeChat button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.llWeChat));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // links to filtered hosts are not followed
        client.shouldOverrideUrlLoading(page, "http://blocked.example/ad.html");
        // The URL is unchanged, which shows the blocked link was not loaded.
        assertEquals("http://www.example/parks.html", shadowOf(page).getLastLoadedUrl());
        // a TTNoBack link opens its own page, which asks before it is left
        client.shouldOverrideUrlLoading(page, "http://www.example/vote.html?TTNoBack=1");
        // A link marked TTNoBack starts a new WebActivity. Leaving that page asks for
        // confirmation, and confirming finishes it.
        WebActivity vote = (WebActivity) start(nextStarted(web));
        vote.findViewById(R.id.ivActionLeft).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确定要离开当前页面吗?"));
        ask.findViewById(R.id.btnRight).performClick();
        assertTrue(vote.isFinishing());

        // tvRight closes the page.
        web.findViewById(R.id.tvRight).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void luckCardShowsThePointsWonElseOpensThePageAfterTwoSeconds() {
        // The card is started directly with the extras below, without going through Home.
        phone("860000000000037", PERMISSIONS);
        // the extras PekingPopupUtil passes with getLucky's answer
        Intent won = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CardPlayingActivity.class)
                .putExtra("type", 1).putExtra("point", "15").putExtra("url", "http://www.example/luck.html")
                .putExtra(CardPlayingActivity.ACTIVITY_FROM, "首页");
        // A card with points shows the points and starts nothing, even after three seconds.
        Activity card = start(won);
        assertEquals("15", ((TextView) card.findViewById(R.id.tv_luck)).getText().toString());
        advance(3000);
        assertNull(nextStarted(card));

        // A card with zero points shows the not_luck text. It starts nothing after one second and
        // opens WebActivity with the card's URL after two, then finishes.
        Activity lost = start(new Intent(won).putExtra("point", "0"));
        assertEquals(lost.getString(R.string.not_luck), ((TextView) lost.findViewById(R.id.tv_luck)).getText().toString());
        advance(1000);
        assertNull(nextStarted(lost));
        advance(1000);
        Intent next = nextStarted(lost);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.example/luck.html", next.getStringExtra("url"));
        assertTrue(lost.isFinishing());
        // Runs the main looper's remaining posted work before the test ends.
        shadowOf(getMainLooper()).idle();
    }
}
