/*
 * End-to-end tests of the Services and Mine pages against the stub server. Each test starts from
 * freshStart and may log in through post, which goes through the app's own OKHttpClient. It then
 * drives the app from the splash to Home with home() and opens a screen through a bottom tab and a
 * row with open(). Expected values are read from the same seed file the stub serves, keyed by
 * today's weekday, so the assertions hold on any day of the week. post is also used to seed server
 * state and to check it afterwards without the UI. The static helpers are reused by SettingsTest.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ProfileInfoActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SelectAddressActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.AccountApi;
import stubserver.ServiceApi;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** A fresh server (what earlier tests kept is dropped), the phone, no account. */
    static void freshStart(String imei) {
        // Stopping before starting drops what earlier tests stored on the server, so counts such
        // as the single feedback or the two collected items start from nothing.
        StubServer.stop();
        startServer();
        phone(imei, PERMISSIONS);
        // Every test starts logged out; tests that need a user call logIn afterwards, which writes
        // the account back into the same prefs.
        PrefController.clearAccount();
        // user 2002's password, which the seed data doesn't tell
        AccountApi.users.get("2002").addProperty("pwd", Utils.MD5("yu2024"));
    }

    @Before
    public void setUp() {
        // This IMEI differs from the one SettingsTest passes to freshStart.
        freshStart("860000000000602");
    }

    @After
    public void tearDown() {
        // Clears the account a test logged in with, so it does not stay in the shared prefs after
        // the test.
        PrefController.clearAccount();
    }

    static void shadowLooperIdle() {
        // Runs the main looper's queued tasks, so the tab switch is processed before a row on the
        // new page is clicked.
        shadowOf(getMainLooper()).idle();
    }

    /** A later start of the app: the splash (config, ad), then Home. */
    static Activity home() {
        // Marks the app as already started so the splash takes the later-start path; the assertion
        // below checks that it leads to Home.
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 10 rounds: each pumps for at most 1000 and, if nothing has started yet, advances
        // the clock by one second, so the splash's timed steps can run out. That gives about ten
        // seconds of fake time.
        for (int second = 0; second < 10 && !pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 1000); second++) {
            advance(1000);
        }
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Home's bottom-bar page, then its row: the screen the row opens. */
    static Activity open(Activity home, int tab, int row) {
        home.findViewById(tab).performClick();
        shadowLooperIdle();
        home.findViewById(row).performClick();
        // Returns the screen started by the row's intent.
        return start(nextStarted(home));
    }

    /** A request as the app sends it (head from the phone and the stored account); the reply. */
    static String post(String url, Object... keysAndValues) {
        Body body = new Body();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when keysAndValues[i + 1] is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array lets the anonymous callback set the reply from inside; null means
        // that neither callback has run yet.
        String[] reply = new String[1];
        OKHttpClient.doPost(url, new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String response, int id) {
                reply[0] = response;
            }

            @Override
            public void onError(Exception e, int id) {
                // An error sets an empty reply, so the wait below still ends and callers see ""
                // instead of a timeout.
                reply[0] = "";
            }
        }, 0);
        // Waits until either callback has run, with a limit of 30000.
        assertTrue(pumpUntil(() -> reply[0] != null, 30000));
        return reply[0];
    }

    /** Logs in through the server's login endpoint and stores the account as LoginActivity does. */
    static void logIn(String mobile, String password) {
        // The password is sent as its MD5, the same form freshStart stores for user 2002.
        String reply = post("http://server.example/login.php", "mobile", mobile, "password", Utils.MD5(password));
        // The reply is parsed as a UserModel and stored. Later post calls and screens take their
        // head from this stored account, so they act as this user.
        PrefController.storageAccount(GsonUtil.GsonToBean(reply, UserModel.class));
        assertEquals(mobile, PrefController.getAccount().getBody().mobile);
    }

    static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static JsonObject data() {
        try {
            // The path is relative to the working directory. IOException is wrapped in an
            // unchecked exception so that tests need not declare it.
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/serviceapi.json")), "UTF-8"))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String weekday() {
        // ISO day of week, from 1 for Monday to 7 for Sunday, as a string key into the almanac and
        // pm25 objects; on a Wednesday this gives "3".
        return String.valueOf(LocalDate.now().getDayOfWeek().getValue());
    }

    @Test
    public void lunarLimitAndAirShowTodaysRow() {
        JsonObject data = data();
        Activity home = home();

        Activity lunar = open(home, R.id.tab_services, R.id.service_lunar);
        TextView today = (TextView) lunar.findViewById(R.id.tv_today);
        assertTrue(pumpUntil(() -> today.getText().length() > 0, 30000));
        // The pattern has unpadded month and day, so the text must begin with the date written as
        // year年month月day日 without leading zeros.
        assertTrue(today.getText().toString(), today.getText().toString().startsWith(
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年M月d日"))));
        // Matches 农历, an optional 闰, two characters, an optional 月, and then two more characters.
        assertTrue(((TextView) lunar.findViewById(R.id.tv_china_today)).getText().toString().matches("农历闰?.{2}月?.{2}"));
        JsonObject almanac = data.getAsJsonObject("almanac").getAsJsonObject(weekday());
        List<String> should = texts(lunar.findViewById(R.id.ll_should_event));
        for (JsonElement e : almanac.getAsJsonArray("should")) {
            assertTrue(should.contains(e.getAsString()));
        }
        // Only the number of avoid entries is compared, not their texts.
        assertEquals(almanac.getAsJsonArray("avoid").size(), texts(lunar.findViewById(R.id.ll_taboo_event)).size());

        Activity limit = open(home, R.id.tab_services, R.id.service_limit);
        ListView days = (ListView) limit.findViewById(R.id.tv_limit_content);
        assertTrue(pumpUntil(() -> days.getAdapter() != null, 30000));
        // Steps back to this week's Monday: on a Wednesday, value 3, this subtracts 2 days.
        // plusDays(4) then gives Friday, the end of the shown range.
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        assertEquals(monday.format(format) + "-" + monday.plusDays(4).format(format),
                ((TextView) limit.findViewById(R.id.tv_week_time)).getText().toString());
        // The first row is Monday, followed by the first entry of the seed's limit array.
        assertEquals("周一 " + data.getAsJsonArray("limit").get(0).getAsString(), rows(days).get(0));
        int day = Integer.parseInt(weekday());
        // Days 1 to 5 (Monday to Friday) have a limit; Saturday (6) and Sunday (7) show the
        // no-limit text.
        assertEquals(day <= 5 ? "今日限行尾号" : "今日不限行", ((TextView) limit.findViewById(R.id.tv_limit_mood)).getText().toString());
        if (day <= 5) {
            // today's row is highlighted
            TextView row = (TextView) days.getAdapter().getView(day - 1, null, days).findViewById(R.id.tvLimit);
            // Position day - 1 maps Monday (1) to row 0. The row's color must equal the tab_sel
            // color.
            assertEquals(ResLoader.getColor(R.color.tab_sel), row.getCurrentTextColor());
        }

        Activity air = open(home, R.id.tab_services, R.id.service_air);
        TextView pm25 = (TextView) air.findViewById(R.id.tv_air_quality_pm25);
        assertTrue(pumpUntil(() -> pm25.getText().length() > 0, 30000));
        int reading = data.getAsJsonObject("pm25").get(weekday()).getAsInt();
        assertEquals(String.valueOf(reading), pm25.getText().toString());
        String step = ((TextView) air.findViewById(R.id.tv_air_quality_step)).getText().toString();
        // Upper bounds are inclusive: a reading of 50 is 优, 75 is 良, 150 is 轻度污染, and anything
        // above 200 is 重度污染.
        assertEquals(reading <= 50 ? "优" : reading <= 100 ? "良" : reading <= 150 ? "轻度污染" : reading <= 200 ? "中度污染" : "重度污染", step);
    }

    /**
     * Fills the title, phone and content fields and submits. The same form ids serve both the
     * address form and the feedback form.
     */
    private static void fill(Activity form, String title, String phone, String content) {
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) form.findViewById(R.id.etContent)).setText(content);
        form.findViewById(R.id.ctv_submit_info).performClick();
    }

    @Test
    public void addressesAddedShowInTheAddressPicker() {
        // Logging in before Home opens lets the address row open its form instead of asking for a
        // login.
        logIn("13800001111", "qing2024");
        Activity home = home();
        Activity form = open(home, R.id.tab_mine, R.id.mine_address);
        // none kept yet: nothing to pick
        assertTrue(pumpUntil(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()), 30000));
        form.findViewById(R.id.tvRight).performClick();
        assertEquals("没有可选择的地址", ShadowToast.getTextOfLatestToast());
        // Saves a first address; opening the form again below loads it into the fields.
        fill(form, "江小鱼", "13800001111", "渝中区解放碑1号");
        assertTrue(pumpUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));

        form = open(home, R.id.tab_mine, R.id.mine_address);
        EditText name = (EditText) form.findViewById(R.id.etTitle);
        assertTrue(pumpUntil(() -> name.getText().toString().equals("江小鱼"), 30000));
        assertEquals("渝中区解放碑1号", ((EditText) form.findViewById(R.id.etContent)).getText().toString());
        // Resets the toasts so the wait below cannot match the earlier 提交成功.
        ShadowToast.reset();
        fill(form, "江妈妈", "13800003333", "江北区观音桥2号");
        assertTrue(pumpUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));

        form = open(home, R.id.tab_mine, R.id.mine_address);
        EditText current = (EditText) form.findViewById(R.id.etTitle);
        assertTrue(pumpUntil(() -> current.getText().toString().equals("江妈妈"), 30000));
        form.findViewById(R.id.tvRight).performClick();
        Intent pick = nextStarted(form);
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = start(pick);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The picker lists both saved addresses in the order they were added, each shown as name,
        // phone and address.
        assertEquals(2, rows(list).size());
        assertEquals("江小鱼 | 13800001111 | 渝中区解放碑1号", rows(list).get(0));
        assertEquals("江妈妈 | 13800003333 | 江北区观音桥2号", rows(list).get(1));
    }

    @Test
    public void feedbackIsSentAndTheShopOpensItsPage() {
        Activity home = home();
        Activity feedback = open(home, R.id.tab_mine, R.id.mine_feedback);
        // Empty content is rejected with a toast before sending; the count of 1 asserted later
        // shows that this attempt reached no server.
        fill(feedback, "字太小", "", "");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        fill(feedback, "字太小", "", "希望正文字号可以调大");
        assertTrue(pumpUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // ServiceApi.feedbacks is the stub server's record of received feedback.
        assertEquals(1, ServiceApi.feedbacks.size());
        assertEquals("希望正文字号可以调大", ServiceApi.feedbacks.get(0).get("content").getAsString());

        Activity shop = open(home, R.id.tab_mine, R.id.mine_shop);
        WebView page = (WebView) shop.findViewById(R.id.wvPage);
        assertTrue(pumpUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 30000));
        // The shop's web view must load exactly the seed's shopUrl.
        assertEquals(data().get("shopUrl").getAsString(), shadowOf(page).getLastLoadedUrl());
    }

    /** The friend list once the request in flight is answered (its progress dialog gone). */
    // The list's answer: the loading dialog closes on the banner's answer too, so the rows (or the toast for none)
    // tell that the list itself came.
    private static ListView friends(Activity finder) {
        ListView list = (ListView) finder.findViewById(R.id.lv_friends);
        // Waits until the latest dialog is closed and the list has rows or the no-match toast was
        // shown. The dialog alone is not enough, because the banner's answer closes it too.
        assertTrue(pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
                && (!rows(list).isEmpty() || ShadowToast.showedToast("暂时没有您想找的人")), 30000));
        return list;
    }

    private static void filter(Activity finder, String key, int position) {
        // Each filter group's grid is found by a tag equal to its label. The position is also
        // passed as the item id.
        GridView grid = (GridView) finder.findViewById(R.id.ll_friend_filter).findViewWithTag(key);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void findFriendsFollowOneAndSeeTheFollowLists() {
        logIn("13800001111", "qing2024");
        Activity home = home();
        // Home's llQCYY view opens the friend finder.
        home.findViewById(R.id.llQCYY).performClick();
        Activity finder = start(nextStarted(home));
        ListView list = friends(finder);
        // the asker is not among them
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("山城小雨 | 163厘米/50KG/南岸区"));
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith("喜欢拍照和火锅 | 私信 | 关注"));

        // follow from the row; the row shows it, and so does the following list
        View row = list.getAdapter().getView(1, null, list);
        // Follows through the row's attention view; the wait below ends once the first row shows
        // 已关注.
        row.findViewById(R.id.ctv_set_attention).performClick();
        assertTrue(pumpUntil(() -> rows(list).get(0).endsWith("私信 | 已关注"), 30000));
        list.performItemClick(row, 1, 1);
        Intent profile = nextStarted(finder);
        assertEquals(ProfileInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the clicked user's BodyBean under "userModel"; 2002 is the
        // user whose password freshStart sets.
        assertEquals("2002", ((UserModel.BodyBean) profile.getSerializableExtra("userModel")).userId);
        Activity following = open(home, R.id.tab_mine, R.id.mine_attention);
        ListView people = (ListView) following.findViewById(R.id.lvAttention);
        assertTrue(pumpUntil(() -> rows(people).size() == 1, 30000));
        assertEquals("山城小雨 | 喜欢拍照和火锅", rows(people).get(0));

        // the search by name
        finder.findViewById(R.id.ll_precision).performClick();
        Activity search = start(nextStarted(finder));
        EditText name = (EditText) search.findViewById(R.id.etSearch);
        name.setText("小雨");
        // 3 is EditorInfo.IME_ACTION_SEARCH, so this behaves as if the keyboard's search key were
        // pressed.
        name.onEditorAction(3);
        assertTrue(rows(friends(search)).get(0).startsWith("山城小雨"));

        // the followed user sees the follower among the fans
        logIn("13900002222", "yu2024");
        Activity fans = open(home, R.id.tab_mine, R.id.mine_attention);
        ((RadioButton) fans.findViewById(R.id.rbFans)).setChecked(true);
        ListView them = (ListView) fans.findViewById(R.id.lvAttention);
        // The fans list must hold exactly the follower from above.
        assertTrue(pumpUntil(() -> rows(them).size() == 1 && rows(them).get(0).startsWith("江小鱼"), 30000));
    }

    @Test
    public void theFilterDrawerNarrowsTheFriendsBySexAgeAndInterest() {
        logIn("13900002222", "yu2024");
        Activity home = home();
        home.findViewById(R.id.llQCYY).performClick();
        Activity finder = start(nextStarted(home));
        assertEquals(1, rows(friends(finder)).size());
        // Choosing the other sex leaves no match, so the list is empty and the no-match toast
        // shows.
        filter(finder, "性别", 2);
        finder.findViewById(R.id.tv_filter_search).performClick();
        assertTrue(rows(friends(finder)).isEmpty());
        assertEquals("暂时没有您想找的人", ShadowToast.getTextOfLatestToast());
        filter(finder, "性别", 1);
        filter(finder, "年龄", 5);  // born 1990: over 35
        filter(finder, "兴趣爱好", 2);  // 旅游
        finder.findViewById(R.id.tv_filter_search).performClick();
        assertTrue(rows(friends(finder)).get(0).startsWith("江小鱼"));
        // Another age choice with the same sex and interest leaves nobody.
        filter(finder, "年龄", 4);
        finder.findViewById(R.id.tv_filter_search).performClick();
        assertTrue(rows(friends(finder)).isEmpty());
    }

    private static List<String> collected(ListView list, int count) {
        // Waits until the adapter holds exactly count items, then returns their texts.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == count, 30000));
        return rows(list);
    }

    @Test
    public void twoCollectedNewsShowAndABatchDeleteRemovesThem() {
        logIn("13800001111", "qing2024");
        // Seeds two collected news items through the app's request path as the logged-in user.
        post("http://news.example/setCollect.php", "type", "1", "optMood", 1, "infoId", "100002");
        post("http://news.example/setCollect.php", "type", "1", "optMood", 1, "infoId", "100004");
        Activity collect = open(home(), R.id.tab_mine, R.id.mine_collect);
        ListView list = (ListView) collect.findViewById(R.id.lvCollect);
        List<String> shown = collected(list, 2);
        assertTrue(shown.get(0), shown.get(0).contains("老旧小区加装电梯进展顺利"));
        assertTrue(shown.get(1), shown.get(1).contains("江边步道改造完工"));

        // The first tap on tvRight enters selection; the second tap, after both boxes are checked,
        // deletes the checked rows.
        collect.findViewById(R.id.tvRight).performClick();
        for (int i = 0; i < 2; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cbNewsOne)).setChecked(true);
        }
        collect.findViewById(R.id.tvRight).performClick();
        collected(list, 0);
        // An empty collect list hides the refresh layout.
        assertEquals(View.GONE, collect.findViewById(R.id.refreshLayout).getVisibility());
        // Confirms on the server that the user's collect list is now empty.
        assertTrue(post("http://news.example/getCollectList.php", "type", "1", "beginNum", 0, "amount", 10)
                .contains("\"lists\":[]"));
    }

    @Test
    public void footprintsListMyPostsAndDeleteOne() {
        logIn("13800001111", "qing2024");
        post("http://release.example/release.php", "picUrl", "http://img.example/p1.png", "title", "路口积水",
                "content", "解放碑路口积水严重", "columns", "1", "subcolu", "11", "type", "");
        post("http://release.example/release.php", "picUrl", "", "title", "路灯不亮",
                "content", "观音桥步行街路灯坏了", "columns", "2", "subcolu", "21", "type", "");
        Activity footprint = open(home(), R.id.tab_mine, R.id.mine_foot_print);
        ListView list = (ListView) footprint.findViewById(R.id.lvFootPrint);
        List<String> shown = collected(list, 2);
        // The later post is listed first.
        assertTrue(shown.get(0), shown.get(0).contains("路灯不亮") && shown.get(0).contains("观音桥步行街路灯坏了"));
        assertTrue(shown.get(1), shown.get(1).contains("路口积水"));

        footprint.findViewById(R.id.tvRight).performClick();
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cbFootPrint)).setChecked(true);
        // Deletes the checked row at position 1, the earlier post, leaving only 路灯不亮.
        footprint.findViewById(R.id.tvRight).performClick();
        assertTrue(pumpUntil(() -> rows(list).size() == 1 && rows(list).get(0).contains("路灯不亮"), 30000));
        // another user's post can't be deleted
        String id = PrefController.getAccount().getBody().userId;
        // Switches the stored account, so the delete below is sent as the other user.
        logIn("13900002222", "yu2024");
        // Deleting the remaining post as a user who does not own it answers with error code 404.
        assertTrue(post("http://api.example/release_del.php", "columns", "2", "subColumn", "21", "infoId", "2")
                .contains("\"error_code\":404"));
        // The first user's remaining post is still returned for that user.
        assertTrue(post("http://api.example/getRevelation.php", "userId", id, "beginNum", 0, "amount", 10).contains("路灯不亮"));
    }
}
