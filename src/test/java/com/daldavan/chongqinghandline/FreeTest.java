/*
 * Robolectric tests that run the app from its splash screen into the free-activities tab against
 * the stub server. They check the list's order and paging, the area and time wheel filter, the
 * banner, collecting, joining and an ended activity. The static helpers chain together: toHome
 * takes the later-launch path to Home, and openFree opens the tab and waits for a first page of
 * ten rows. filter and openDetail then act on that list, and logIn is called from a detail page
 * that has started the login screen. The server-side state the tests read is AccountApi.users and
 * FreeApi.joins.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.fragment.FreeFragment;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountApi;
import stubserver.FreeApi;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeTest {

    @Before
    public void setUp() {
        startServer();
        phone("860000000000301", PERMISSIONS);
        // Every test starts logged out, which the join test relies on when its first tap must
        // answer "请登录".
        PrefController.clearAccount();
    }

    /** A later start: the splash's ad, then Home. */
    static Activity toHome() {
        // With isFirst false the splash takes the later-launch path, ad then Home; without it the
        // splash hands over to GuideActivity instead, as GuideHomeTest's first-run helper shows.
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most ten rounds: each pumps up to 1000 ms for a started activity, then moves the
        // clock on 1000 ms, so a splash waiting on a countdown still hands over within about ten
        // simulated seconds; if nothing starts, next stays null and the assertion below throws.
        for (int second = 0; next == null && second < 10; second++) {
            pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 1000);
            next = nextStarted(splash);
            if (next == null) {
                advance(1000);
            }
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Logs in on the login screen the activity opened, as a user the server holds. */
    static void logIn(Activity from, String userId, String mobile, String password) {
        // Copies stored user "2002" as a template so the new account has that user's fields, then
        // overrides the id, the mobile and the password, which is kept as Utils.MD5 of it rather
        // than as plain text.
        JsonObject user = AccountApi.users.get("2002").deepCopy();
        user.addProperty("userId", userId);
        user.addProperty("mobile", mobile);
        user.addProperty("pwd", Utils.MD5(password));
        AccountApi.users.put(userId, user);
        // The calling activity must already have started LoginActivity; this takes that pending
        // intent.
        Intent next = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = start(next);
        ((EditText) login.findViewById(R.id.etPhoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.ctv_login).performClick();
        // A successful login is seen as the login screen finishing within 30 s, after which the
        // stored account must be the new user.
        assertTrue(pumpUntil(login::isFinishing, 30000));
        assertEquals(userId, PrefController.getAccount().getBody().userId);
    }

    private static ListView openFree(Activity home) {
        home.findViewById(R.id.tab_free).performClick();
        // The tab's list is only looked up after the click, so the wait covers the page being
        // built before its rows are counted.
        assertTrue(pumpUntil(() -> home.findViewById(R.id.lvFree) != null, 30000));
        ListView list = (ListView) home.findViewById(R.id.lvFree);
        // Exactly ten rows is the first page; a later page would make the count grow past ten.
        assertTrue(pumpUntil(() -> rows(list).size() == 10, 30000));
        return list;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (String row : rows(list)) {
            // The title is the text before the first " | " in a row, for example "南滨路夜跑团" for the
            // eighth row of the first page.
            out.add(row.split(" \\| ")[0]);
        }
        return out;
    }

    private static FreeFragment page(Activity home) {
        // The free page is the fragment held in home_content; the tests call its onLoadMore
        // directly instead of making a pull gesture.
        return (FreeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /** Chooses area and time on the two wheels (0 = 全部) and confirms. */
    private static void filter(Activity home, ListView list, int area, int time, List<String> expected) {
        // llArea opens one dialog holding both wheels; tvReset sets them back first so every call
        // starts from the same state before the two indexes are set.
        home.findViewById(R.id.llArea).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        assertTrue(wheels.isShowing());
        wheels.findViewById(R.id.tvReset).performClick();
        ((AbstractWheel) wheels.findViewById(R.id.wvvWheel_one)).setCurrentItem(area);
        ((AbstractWheel) wheels.findViewById(R.id.wvvWheel_two)).setCurrentItem(time);
        wheels.findViewById(R.id.tvConfrim).performClick();
        assertFalse(wheels.isShowing());
        // The filter acts on all rows already loaded: area 1 with time 0 gives three titles, one
        // of them from the second page; the message prints the titles seen if they never match.
        assertTrue(titles(list).toString(), pumpUntil(() -> titles(list).equals(expected), 30000));
    }

    /** Opens the activity in the list's row with that title; the page's start asks for its details. */
    private static ActiveDetailActivity openDetail(Activity home, ListView list, String title) {
        // indexOf returns -1 for an unknown title, which the next assertion reports by that title.
        int row = titles(list).indexOf(title);
        assertTrue(title, row >= 0);
        // ListView positions count header views (the banner) first, so row 0 of the titles is at
        // position getHeaderViewsCount().
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = nextStarted(home);
        assertEquals(ActiveDetailActivity.class.getName(), next.getComponent().getClassName());
        ActiveDetailActivity detail = (ActiveDetailActivity) start(next);
        WebView web = (WebView) detail.findViewById(R.id.wvActive);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL only has to begin with the active's detailLink, so anything appended to
        // it still passes.
        assertTrue(url, url.startsWith(((FreeListModel.FreeListBody.FreeActive) next.getSerializableExtra("active")).detailLink));
        // no browser engine here: the page's start, which the WebView reports, is played by hand
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return detail;
    }

    @Test
    public void freeTabListsPagesAndFiltersActivitiesUnderTheBanner() {
        Activity home = toHome();
        ListView list = openFree(home);
        // latest start first, ten to a page
        assertEquals(Arrays.asList("长江索道老重庆讲座", "鹅岭二厂文创市集", "缙云山森林徒步", "鱼洞老街相声专场", "园博园春日摄影课",
                "义渡古镇骑行", "九龙坡美术馆免费导览", "南滨路夜跑团", "磁器口非遗手作体验", "观音桥亲子绘本共读"), titles(list));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("渝中区新华路长江索道站"));

        List<String> first = titles(list);
        // The second page has two activities, so the count goes from 10 to 12; the first ten
        // titles staying in place shows the page is appended, not swapped in.
        page(home).onLoadMore((PullToRefreshLayout) home.findViewById(R.id.refreshLayout));
        assertTrue(pumpUntil(() -> rows(list).size() == 12, 30000));
        assertEquals(first, titles(list).subList(0, 10));
        assertEquals(Arrays.asList("解放碑城市定向徒步", "春节游园灯会"), titles(list).subList(10, 12));

        filter(home, list, 1, 0, Arrays.asList("长江索道老重庆讲座", "鹅岭二厂文创市集", "解放碑城市定向徒步"));
        assertEquals("渝中区", ((TextView) home.findViewById(R.id.tvArea)).getText().toString());
        // Time index 1 shows "今天" in tvTime; combined with area 2 on the last call only one title
        // is left.
        filter(home, list, 0, 1, Arrays.asList("观音桥亲子绘本共读", "解放碑城市定向徒步"));
        assertEquals("今天", ((TextView) home.findViewById(R.id.tvTime)).getText().toString());
        filter(home, list, 0, 2, Arrays.asList("南滨路夜跑团", "磁器口非遗手作体验"));
        filter(home, list, 2, 1, Arrays.asList("观音桥亲子绘本共读"));

        // the banner shows the activities marked for it; a tap opens the one shown
        RecyclerBanner banner = (RecyclerBanner) home.findViewById(R.id.free_banner);
        // The banner's texts include an activity from the first page, and its inner RecyclerView
        // must lay out a child before the first page can be tapped.
        assertTrue(texts(banner).toString(), texts(banner).contains("南滨路夜跑团"));
        RecyclerView pages = find(banner, RecyclerView.class);
        assertTrue(pumpUntil(() -> pages.getChildCount() > 0, 30000));
        pages.getChildAt(0).performClick();
        Intent next = nextStarted(home);
        assertEquals(ActiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first banner page carries activity A103, which is what the opened detail receives.
        assertEquals("A103", ((FreeListModel.FreeListBody.FreeActive) next.getSerializableExtra("active")).activeId);
    }

    @Test
    public void joiningPrefillsTheFormOnTheNextVisit() {
        Activity home = toHome();
        ListView list = openFree(home);
        ActiveDetailActivity detail = openDetail(home, list, "观音桥亲子绘本共读");
        Button join = (Button) detail.findViewById(R.id.btnJoin);
        assertEquals("我要报名", join.getText().toString());
        assertTrue(join.isEnabled());

        // joining needs a login
        ShadowToast.reset();
        join.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        logIn(detail, "3101", "13700003101", "free3101");

        // the star collects it for this user
        detail.ivActionRightOne.performClick();
        assertTrue(pumpUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(R.mipmap.ic_star_checked, shadowOf(detail.ivActionRightOne.getDrawable()).getCreatedFromResId());

        join.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        EditText phone = (EditText) form.findViewById(R.id.etPhone);
        // On the first join the phone field is empty, since nothing has been sent for this user
        // yet.
        assertEquals("", phone.getText().toString());
        // a phone number is checked before anything is sent
        phone.setText("1370000");
        ShadowToast.reset();
        form.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入正确的11位电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(FreeApi.joins.get("3101"));

        phone.setText("13700003101");
        ((EditText) form.findViewById(R.id.etMail)).setText("reader3101@mail.example");
        ((EditText) form.findViewById(R.id.etComment)).setText("江北区北城天街");
        form.findViewById(R.id.btnConfirm).performClick();
        assertTrue(pumpUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // FreeApi.joins is keyed by user id and then by activity id, A102 here.
        JsonObject kept = FreeApi.joins.get("3101").get("A102");
        assertEquals("reader3101@mail.example", kept.get("email").getAsString());
        assertEquals("13700003101", kept.get("mobile").getAsString());

        // a second visit finds the form filled with what was sent
        detail.finish();
        ActiveDetailActivity again = openDetail(home, list, "观音桥亲子绘本共读");
        again.findViewById(R.id.btnJoin).performClick();
        Dialog form2 = ShadowDialog.getLatestDialog();
        EditText phone2 = (EditText) form2.findViewById(R.id.etPhone);
        // The form is filled from the server after it opens, so the phone field is polled.
        assertTrue(pumpUntil(() -> phone2.getText().toString().equals("13700003101"), 30000));
        assertEquals("reader3101@mail.example", ((EditText) form2.findViewById(R.id.etMail)).getText().toString());
        assertEquals("江北区北城天街", ((EditText) form2.findViewById(R.id.etComment)).getText().toString());
        // the second visit finds it collected, and the star now drops it
        assertTrue(pumpUntil(() -> shadowOf(again.ivActionRightOne.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_checked, 30000));
        again.ivActionRightOne.performClick();
        assertTrue(pumpUntil(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // share offers the share dialog
        again.ivActionRightTwo.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.llWeChat) != null);
    }

    @Test
    public void anEndedActivityShowsEndedAndTakesNoJoin() {
        Activity home = toHome();
        ListView list = openFree(home);
        // "春节游园灯会" is only on the second page, so that page is loaded before opening it.
        page(home).onLoadMore((PullToRefreshLayout) home.findViewById(R.id.refreshLayout));
        assertTrue(pumpUntil(() -> rows(list).size() == 12, 30000));
        ActiveDetailActivity detail = openDetail(home, list, "春节游园灯会");
        Button join = (Button) detail.findViewById(R.id.btnJoin);
        // The button only switches to "已结束" once the details arrive, and it is then disabled.
        assertTrue(pumpUntil(() -> join.getText().toString().equals("已结束"), 30000));
        assertFalse(join.isEnabled());
    }
}
