/*
 * Robolectric tests that start at the splash screen and cover several areas. They cover the
 * first-run guide with its invite code and channel choice, the splash ad's page, and Home's
 * channel tabs, header tiles and must-read list. They also cover channel admin, keyword search,
 * routing news rows by openClass, and the plus menu with the luck cards. firstRunToGuide and
 * laterRunSplash differ only in the stored isFirst flag, and waitForNext polls one simulated
 * second at a time for the next started screen. laterRunToHome keeps the ActivityController so a
 * test can pause and resume Home around ChannelAdminActivity and deliver its result by hand.
 * interestOnServer asks the server for the stored channel list, so saving is checked on the server
 * and not only on screen.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldavan.chongqinghandline.adapter.HomePagerAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.CardPlayingActivity;
import com.daldavan.chongqinghandline.ui.activity.ChannelAdminActivity;
import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.ui.activity.GuideActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.InformationActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.SearchActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.activity.WebADActivity;
import com.daldavan.chongqinghandline.ui.activity.server.WebActivity;
import com.daldavan.chongqinghandline.utils.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServiceApi;

import okhttp3.Call;
import okhttp3.Response;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide, the splash ad's page and the home news page with channel admin, the
 * header tiles and the must-read list, run from the app's start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {

    @Before
    public void setUp() {
        // Unlike FreeTest, phone is called by each test with its own device number before the
        // splash is built.
        startServer();
        PrefController.clearAccount();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock, for clicks
        // whose effect is posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round pumps up to 1000 ms for a started activity and then advances the clock 1000 ms;
     * after seconds rounds with nothing started it returns null, so seconds=10 gives the splash
     * about ten simulated seconds.
     */
    private static Intent waitForNext(Activity activity, int seconds) {
        for (int i = 0; i < seconds; i++) {
            if (pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 1000)) {
                return nextStarted(activity);
            }
            advance(1000);
        }
        return null;
    }

    /** First launch: the splash hands over to the guide with the user's number. */
    private static Activity firstRunToGuide(String imei) {
        phone(imei, PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNext(splash, 10);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** A later launch: the splash shows the ad (its link in hand), then opens home. */
    private static SplashActivity laterRunSplash(String imei) {
        phone(imei, PERMISSIONS);
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.ivPromotion);
        // The ad view's tag is set once the ad and its link have arrived; tests treat a non-null
        // tag as the ad being ready.
        assertTrue(pumpUntil(() -> ad.getTag() != null, 30000));
        return splash;
    }

    private static ActivityController<HomeActivity> laterRunToHome(String imei) {
        Intent next = waitForNext(laterRunSplash(imei), 10);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned instead of the activity so later steps can pause and resume
        // Home.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Channel 0's list has a banner header, so a count above one means at least one news row
        // has arrived.
        assertTrue(pumpUntil(() -> list(home.get()).getAdapter().getCount() > 1, 30000));
        return home;
    }

    private static ListView list(Activity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
        // getPrimaryItem is the page shown now, so after switching tabs this must be called again
        // to get the new list.
        return (ListView) ((HomePagerAdapter) pager.getAdapter()).getPrimaryItem().findViewById(R.id.lvHome);
    }

    private static TabHost tabHost(Activity home) {
        return (TabHost) home.findViewById(android.R.id.tabhost);
    }

    /** What getInterest answers for this device, asked the way the splash asks. */
    private static String interestOnServer() {
        // A one-element array lets the callback set the reply; null means no answer yet.
        final String[] reply = {null};
        OKHttpClient.getInterestResponse(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                reply[0] = s;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // An error yields "{}", which has no "body" and so fails below with an
                // AssertionError carrying the reply.
                reply[0] = "{}";
            }
        });
        assertTrue(pumpUntil(() -> reply[0] != null, 30000));
        try {
            // infos is the comma-joined channel list, for example "推荐,24小时,视频,本地".
            return new JSONObject(reply[0]).getJSONObject("body").getString("infos");
        } catch (JSONException e) {
            throw new AssertionError(reply[0], e);
        }
    }

    private static List<String> checked(GridView grid) {
        List<String> out = new ArrayList<>();
        // Only laid-out cells are counted (getChildCount), unlike names, which builds a view for
        // every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i).findViewById(R.id.cbCheckChannel);
            if (box.isChecked()) {
                out.add(box.getText().toString());
            }
        }
        return out;
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
        }
        return out;
    }

    private static void tap(AdapterView<?> grid, int position) {
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted from the adapter position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void guideTakesTheInviteAndTheTickedChannelsToHome() {
        Activity guide = firstRunToGuide("860000000000101");
        // The "num" extra is the user's number that page 1 of the guide shows between its two text
        // pieces.
        String number = guide.getIntent().getStringExtra("num");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
        assertEquals(0, pager.getCurrentItem());
        // the opening page is the picture the manifest names (OPEN_SCREEN_DRAWABLE), else the slogan
        ImageView opening = (ImageView) pager.getChildAt(0);
        assertEquals(R.mipmap.ic_launcher, shadowOf(opening.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(1);
        assertTrue(texts(guide.getWindow().getDecorView()).containsAll(Arrays.asList("欢迎您，您是第", number, "位用户")));
        ((EditText) guide.findViewById(R.id.etInviteNumber)).setText("QX2024");
        guide.findViewById(R.id.btn_confirm_invite).performClick();
        assertTrue(pumpUntil(() -> pager.getCurrentItem() == 2, 30000));
        assertEquals("QX2024", PrefController.loadParam("config", "invite"));

        GridView grid = (GridView) guide.findViewById(R.id.gvChooseChannel);
        // Four channels start ticked; ticking cell 4 (美食) and unticking cell 3 (本地) gives the list
        // below.
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地"), checked(grid));
        grid.getChildAt(4).findViewById(R.id.cbCheckChannel).performClick();
        grid.getChildAt(3).findViewById(R.id.cbCheckChannel).performClick();
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "美食"), checked(grid));
        // The reset is posted, so the looper is idled before the three fixed channels are read
        // back; cell 3 is then ticked again.
        guide.findViewById(R.id.btn_reset).performClick();
        idle();
        assertEquals(Arrays.asList("推荐", "24小时", "视频"), checked(grid));
        grid.getChildAt(3).findViewById(R.id.cbCheckChannel).performClick();
        guide.findViewById(R.id.btnDone).performClick();
        Intent next = waitForNext(guide, 5);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes when it hands over to Home.
        assertTrue(guide.isFinishing());
        // the server keeps what is ticked (not 美食, unticked by the reset), and home shows it
        assertEquals("推荐,24小时,视频,本地", interestOnServer());
        Activity home = start(next);
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地"), tabs(home.getWindow().getDecorView()));
    }

    @Test
    public void inviteUnderFourCharactersOrRefusedStaysOnThePage() {
        Activity guide = firstRunToGuide("860000000000102");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
        pager.setCurrentItem(1);
        EditText invite = (EditText) guide.findViewById(R.id.etInviteNumber);
        View confirm = guide.findViewById(R.id.btn_confirm_invite);

        // Three cases in turn: empty input, three characters ("abc"), and " ab ", which is four
        // characters long and so passes the app's length check.
        confirm.performClick();
        idle();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        invite.setText("abc");
        confirm.performClick();
        idle();
        assertEquals("请输入4位以上邀请码", ShadowToast.getTextOfLatestToast());
        // four characters pass the app's check; the server trims and refuses two
        invite.setText(" ab ");
        confirm.performClick();
        assertTrue(pumpUntil(() -> "邀请码确认失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(1, pager.getCurrentItem());
        // A refused code leaves the pager on page 1 and nothing saved as the invite.
        assertEquals("", PrefController.loadParam("config", "invite"));

        // Skipping moves to the channel page without storing any invite.
        guide.findViewById(R.id.btnNoNumPass).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("", PrefController.loadParam("config", "invite"));
    }

    @Test
    public void adPageOpensFromTheSplashAndClosesToHome() {
        SplashActivity splash = laterRunSplash("860000000000103");
        // Tapping the ad opens WebADActivity with the ad's link and finishes the splash.
        splash.findViewById(R.id.ivPromotion).performClick();
        Intent next = nextStarted(splash);
        assertEquals(WebADActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.example/winter.html", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());

        Activity ad = start(next);
        // Opened from the splash, the ad page shows its title bar, whose close button leads to
        // Home.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.llADTitle).getVisibility());
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) ad.findViewById(R.id.wvPage)).getLastLoadedUrl());
        ad.findViewById(R.id.tvClose).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adPageLinksAndBackFromHome() {
        phone("860000000000104", PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is run to its hand-over first; the ad page is then started directly with
        // fromHome set.
        assertNotNull(waitForNext(splash, 10));
        Activity ad = start(new Intent(splash, WebADActivity.class).putExtra("url", "http://www.example/a.html")
                .putExtra("fromHome", true));
        WebView web = (WebView) ad.findViewById(R.id.wvPage);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // an .apk goes to the system; a domain the config filters is not loaded; others load here
        client.shouldOverrideUrlLoading(web, "http://www.example/app.apk");
        Intent apk = nextStarted(ad);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://www.example/app.apk", apk.getDataString());
        client.shouldOverrideUrlLoading(web, "http://blocked.example/x.html");
        // The filtered domain is not loaded, so the last loaded URL stays the starting page.
        assertEquals("http://www.example/a.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://www.example/b.html");
        assertEquals("http://www.example/b.html", shadowOf(web).getLastLoadedUrl());
        // back with no page history leaves; started from home, it does not open home again
        shadowOf(web).setCanGoBack(false);
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());
        assertNull(nextStarted(ad));
    }

    @Test
    public void homeShowsChannelsTilesMustReadAndOpensChannelAdmin() {
        ActivityController<HomeActivity> controller = laterRunToHome("860000000000105");
        HomeActivity home = controller.get();
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地"), tabs(home.getWindow().getDecorView()));
        ListView list = list(home);
        String firstTitle = rows(list).get(0).split(" \\| ")[0];

        // the header tiles: five boards, and people nearby once logged in
        int[] tiles = {R.id.llBJZB, R.id.llYRCF, R.id.llZFMF, R.id.llXLBG, R.id.llQZJY};
        // Type codes in tile order: llBJZB gives 1 through llXLBG giving 4, and llQZJY gives 6, so
        // no tile here sends 5.
        int[] types = {1, 2, 3, 4, 6};
        for (int i = 0; i < tiles.length; i++) {
            list.findViewById(tiles[i]).performClick();
            Intent info = nextStarted(home);
            assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
            assertEquals(types[i], info.getIntExtra("type", -1));
        }
        // Logged out, the people-nearby tile starts nothing and asks for a login; its right button
        // opens LoginActivity.
        list.findViewById(R.id.llQCYY).performClick();
        assertNull(nextStarted(home));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("请您先登录!"));
        ask.findViewById(R.id.btnRight).performClick();
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Uses LoginTest's helpers to store the user and log in; after that the same tile opens
        // FindFriendActivity with titleType 0.
        LoginTest.seedUser("3001", "13700003001", "zhou3001");
        assertTrue(LoginTest.logIn(start(login), "13700003001", "zhou3001"));
        list.findViewById(R.id.llQCYY).performClick();
        Intent friends = nextStarted(home);
        assertEquals(FindFriendActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(0, friends.getIntExtra("titleType", -1));

        // the must-read button opens the config's must list (channel 9, paged by getList)
        View must = home.findViewById(R.id.fv_must_read);
        assertEquals(View.VISIBLE, must.getVisibility());
        // A down and an up 50 ms later at the same point make a tap without movement, sent as raw
        // touch events.
        long now = SystemClock.uptimeMillis();
        must.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        must.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent mustIntent = nextStarted(home);
        assertEquals(SearchActivity.class.getName(), mustIntent.getComponent().getClassName());
        // listType 3 marks the must-read list in SearchActivity, which fills ten rows and shows
        // "今日必读".
        assertEquals(3, mustIntent.getIntExtra("listType", 0));
        Activity search = start(mustIntent);
        ListView mustList = (ListView) search.findViewById(R.id.lvNews);
        assertTrue(pumpUntil(() -> mustList.getAdapter().getCount() == 10, 30000));
        assertTrue(texts(search.getWindow().getDecorView()).contains("今日必读"));
        assertTrue(rows(mustList).get(0).startsWith("年度民生实事清单公布 涉及十大领域"));

        // a news row opens its detail page
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = nextStarted(home);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(firstTitle, ((CollectModel.CollectBody.Collect) detail.getSerializableExtra("collect")).title);

        // "+": channel admin; 美食 moved in and tapped comes back as the selected tab
        home.findViewById(R.id.ivAddChannel).performClick();
        Intent adminIntent = nextStarted(home);
        assertEquals(ChannelAdminActivity.class.getName(), adminIntent.getComponent().getClassName());
        // Home is paused by hand because Robolectric does not run its lifecycle when another
        // activity starts.
        controller.pause();
        ActivityController<ChannelAdminActivity> adminController = Robolectric.buildActivity(ChannelAdminActivity.class, adminIntent).setup();
        ChannelAdminActivity admin = adminController.get();
        GridView mine = (GridView) admin.findViewById(R.id.dgvRecommend);
        // The 生活 group's grid is found by its tag.
        GridView life = (GridView) admin.getWindow().getDecorView().findViewWithTag("生活");
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地"), names(mine));
        assertEquals(Arrays.asList("美食"), names(life));
        tap(life, 0);
        // The move is posted, so the clock is moved on before both grids are read.
        advance(500);
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地", "美食"), names(mine));
        assertEquals(new ArrayList<String>(), names(life));
        // Outside edit mode, tapping 美食 in the user's grid picks it and finishes admin.
        tap(mine, 4);
        assertTrue(admin.isFinishing());
        // Pausing admin and moving the clock lets the channel list be sent, which the server check
        // below polls for.
        adminController.pause();
        advance(300);
        assertTrue(pumpUntil(() -> "推荐,24小时,视频,本地,美食".equals(interestOnServer()), 30000));
        // Robolectric does not deliver activity results, so admin's result is handed to Home here
        // before resuming it.
        shadowOf(home).receiveResult(adminIntent, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
        controller.resume();
        advance(200);
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地", "美食"), tabs(home.getWindow().getDecorView()));
        // Tab 4 is 美食, the channel picked in admin, and its list shows the 美食 news.
        assertEquals(4, tabHost(home).getCurrentTab());
        assertTrue(pumpUntil(() -> rows(list(home)).size() > 0 && rows(list(home)).get(0).startsWith("冬天就该吃火锅"), 30000));

        // the must-read button closed stays hidden for the rest of the day
        home.findViewById(R.id.iv_close_must_read).performClick();
        assertEquals(View.GONE, must.getVisibility());
        Activity again = start(new Intent(home, HomeActivity.class));
        // A fresh Home instance also keeps the closed must-read button hidden.
        assertEquals(View.GONE, again.findViewById(R.id.fv_must_read).getVisibility());
    }

    @Test
    public void keywordSearchPagesTheMatchingNews() {
        // No isFirst flag is written here, so the splash's hand-over is only awaited and not
        // checked.
        phone("860000000000108", PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(waitForNext(splash, 10));
        // as a detail page's tag opens it
        Activity search = start(new Intent(splash, SearchActivity.class).putExtra("search_content", "冬季 安全"));
        ListView list = (ListView) search.findViewById(R.id.lvNews);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() > 0, 30000));
        // "冬季 安全" matches a single row.
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("冬季出行安全指南"));

        EditText words = (EditText) search.findViewById(R.id.etSearch);
        words.setText("城市");
        advance(500);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search replaces the list with ten rows for "城市"; onLoadMore(null) then appends a
        // second ten.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 10, 30000));
        List<String> first = rows(list);
        advance(500);
        ((SearchActivity) search).onLoadMore(null);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 20, 30000));
        assertEquals(first, rows(list).subList(0, 10));
        // Twenty distinct rows means the second page repeats nothing from the first.
        assertEquals(20, new java.util.HashSet<>(rows(list)).size());

        words.setText("火星");
        advance(500);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(pumpUntil(() -> "暂无您搜索的数据".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // A search with no results shows the toast and empties the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void channelAdminEditMovesOutAndSavesOnLeave() {
        ActivityController<HomeActivity> controller = laterRunToHome("860000000000106");
        HomeActivity home = controller.get();
        home.findViewById(R.id.ivAddChannel).performClick();
        Intent adminIntent = nextStarted(home);
        controller.pause();
        ActivityController<ChannelAdminActivity> adminController = Robolectric.buildActivity(ChannelAdminActivity.class, adminIntent).setup();
        ChannelAdminActivity admin = adminController.get();
        GridView mine = (GridView) admin.findViewById(R.id.dgvRecommend);
        GridView life = (GridView) admin.getWindow().getDecorView().findViewWithTag("生活");
        admin.findViewById(R.id.tvEditOrDel).performClick();
        // Entering edit mode turns the button text to "完成".
        assertEquals("完成", ((TextView) admin.findViewById(R.id.tvEditOrDel)).getText().toString());
        // in edit mode the first three stay; a later one goes back to its group
        tap(mine, 2);
        advance(500);
        assertEquals(Arrays.asList("推荐", "24小时", "视频", "本地"), names(mine));
        // 本地 moves back to 生活, after 美食.
        tap(mine, 3);
        advance(500);
        assertEquals(Arrays.asList("推荐", "24小时", "视频"), names(mine));
        assertEquals(Arrays.asList("美食", "本地"), names(life));
        // in edit mode a tap does not pick a tab; closing returns none
        tap(mine, 1);
        assertFalse(admin.isFinishing());
        admin.findViewById(R.id.ivActionRightTwo).performClick();
        assertTrue(admin.isFinishing());
        adminController.pause();
        advance(300);
        assertTrue(pumpUntil(() -> "推荐,24小时,视频".equals(interestOnServer()), 30000));
        shadowOf(home).receiveResult(adminIntent, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
        controller.resume();
        advance(200);
        assertEquals(Arrays.asList("推荐", "24小时", "视频"), tabs(home.getWindow().getDecorView()));
        // With no tab chosen, Home comes back on tab 0.
        assertEquals(0, tabHost(home).getCurrentTab());
    }

    @Test
    public void newsRowsOpenTheirScreenByOpenClass() {
        ActivityController<HomeActivity> controller = laterRunToHome("860000000000107");
        HomeActivity home = controller.get();
        ListView list = list(home);
        @SuppressWarnings("unchecked")
        List<NewsModel.NewsBody.BaseNews> news = ((com.daldavan.chongqinghandline.adapter.NewsAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataList();
        int web = -1;
        int plain = -1;
        // Picks the first row with openClass "3" and the first with "1"; if either is absent its
        // index stays -1 and the click below lands on position 0, the header.
        for (int i = 0; i < news.size(); i++) {
            if ("3".equals(news.get(i).openClass) && web < 0) {
                web = i;
            } else if ("1".equals(news.get(i).openClass) && plain < 0) {
                plain = i;
            }
        }
        // channel 0 has the banner header: row i is list position i + 1
        list.performItemClick(null, web + 1, web + 1);
        Intent page = nextStarted(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A web row opens WebActivity with its detailLink and fromHome set to true.
        assertEquals(news.get(web).detailLink, page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("fromHome", false));
        list.performItemClick(null, plain + 1, plain + 1);
        Intent detail = nextStarted(home);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) detail.getSerializableExtra("collect");
        assertEquals(news.get(plain).newsId, collect.id);
        assertEquals(news.get(plain).detailLink, collect.detailLink);

        // openClass 2 (an activity) and 4 (nothing to open), as Home hands them to Utils.switchToDetail
        NewsModel.NewsBody.BaseNews active = news.get(plain);
        // The item is changed in place to call switchToDetail directly: "2" starts
        // ActiveDetailActivity with newsId as activeId and returns false, while "4" returns true
        // and starts nothing.
        active.openClass = "2";
        assertFalse(Utils.switchToDetail(home, active, null));
        Intent activeIntent = nextStarted(home);
        assertEquals(ActiveDetailActivity.class.getName(), activeIntent.getComponent().getClassName());
        assertEquals(active.newsId, ((FreeListModel.FreeListBody.FreeActive) activeIntent.getSerializableExtra("active")).activeId);
        active.openClass = "4";
        assertTrue(Utils.switchToDetail(home, active, null));
        assertNull(nextStarted(home));

        // the 24小时 channel's rows open nothing from Home
        tabHost(home).setCurrentTab(1);
        ListView hours = list(home);
        assertTrue(pumpUntil(() -> hours.getAdapter().getCount() > 0, 30000));
        hours.performItemClick(null, 0, 0);
        assertNull(nextStarted(home));
    }

    @Test
    public void plusOpensTheMenuAndTheLuckCardsDrawOverHttps() {
        ActivityController<HomeActivity> controller = laterRunToHome("860000000000107");
        HomeActivity home = controller.get();
        // The menu is obtained before the click, and the same instance is then checked for
        // showing.
        PekingPopupUtil menu = PekingPopupUtil.getMenuInstance();
        home.findViewById(R.id.tab_menu).performClick();
        assertTrue(menu.isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The test3 entry opens InformationActivity with type 2, and the menu is gone 400 ms
        // later.
        popup.getContentView().findViewById(R.id.test3).performClick();
        Intent board = nextStarted(home);
        assertEquals(InformationActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(2, board.getIntExtra("type", -1));
        advance(400);
        assertFalse(menu.isShowing());

        home.findViewById(R.id.tab_menu).performClick();
        // With the menu open, back closes it and leaves Home running.
        home.onBackPressed();
        advance(400);
        assertFalse(menu.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.tab_mine).performClick();
        idle();
        home.findViewById(R.id.mine_luck).performClick();
        // The luck popup's ivTwo card reacts to raw touch events.
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ivTwo);
        long t = SystemClock.uptimeMillis();
        // a touch the system cancels (the finger slid on) draws nothing
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Two seconds of pumping with nothing started shows the cancelled touch drew no card.
        assertFalse(pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 2000));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000));
        Intent won = nextStarted(home);
        assertEquals(CardPlayingActivity.class.getName(), won.getComponent().getClassName());
        assertEquals("http://shop.example/luck.html", won.getStringExtra("url"));
        // Takes the first entry of ServiceApi.draws; it holds exactly one draw, and that drawn
        // point is the "point" extra.
        List<String> drawn = ServiceApi.draws.values().iterator().next();
        assertEquals(1, drawn.size());
        assertEquals(drawn.get(drawn.size() - 1), won.getStringExtra("point"));
        // Closes the menu obtained from getMenuInstance at the end of the test.
        menu.close();
    }
}
