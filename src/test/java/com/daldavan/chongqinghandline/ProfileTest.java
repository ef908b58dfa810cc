/*
 * Robolectric tests that drive the own-profile, settings and other-user profile screens through
 * the shared driver helpers against the stub server, then check both what the screens show and
 * what the server's account store kept. Each test logs in as 13800001111, whose stored record is
 * user "2001", and reads that record back with kept. The helpers open a screen by clicking a row
 * and starting the intent that click asked for, turn wheel dialogs, and type and save on edit
 * screens. Most steps then wait with pumpUntil, with a limit of 30000, for a label or a stored
 * field to change. setUp and tearDown reset the accounts and the stored login around every test.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.ui.activity.profile.ProfileInfoActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.AccountApi;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static com.daldavan.chongqinghandline.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        startServer();
        resetAccounts();
        phone("860000000000202", PERMISSIONS);
        // Any stored login is dropped, so each test reaches home without an account and must log
        // in itself.
        PrefController.clearAccount();
    }

    @After
    public void tearDown() {
        // Cleared again after the test, together with an account reset, so edits to the password,
        // mobile or other fields do not reach the next test.
        PrefController.clearAccount();
        resetAccounts();
    }

    /** Home's mine page: its profile row. */
    static Activity openOwnProfile(Activity home) {
        // The mine tab is opened and the main looper idled first, so its page is in place before
        // its profile row is clicked.
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.mine_profile).performClick();
        // The click only records the intent; the assertion makes sure it names ProfileInfoActivity
        // before start launches it.
        Intent next = nextStarted(home);
        assertEquals(ProfileInfoActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    static String text(Activity screen, int id) {
        // The cast makes a wrong id fail at once with a ClassCastException rather than giving a
        // silent empty string.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the row shows a one-wheel dialog, which is taken as the latest dialog shown. The
     * item index is 0-based: in the first test, index 1 on the area row gives 江北区 and index 4 on
     * the education row gives 博士.
     */
    static void chooseOnWheel(Activity profile, int row, int item) {
        profile.findViewById(row).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((AbstractWheel) wheel.findViewById(R.id.wvWheel)).setCurrentItem(item);
        wheel.findViewById(R.id.tvWheelConfrim).performClick();
    }

    /** Turns the birthday dialog's year, month and day wheels to these (the day wheel always has 31 days) and confirms. */
    private static void chooseBirthday(Activity profile, int year, int month, int day) {
        // Wheel indexes are offsets: the year wheel counts from 1900, so 1995 is index 95, and the
        // month and day wheels count from 1, so February 31st is indexes 1 and 30.
        profile.findViewById(R.id.llBornDay).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_one)).setCurrentItem(year - 1900);
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_two)).setCurrentItem(month - 1);
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_three)).setCurrentItem(day - 1);
        date.findViewById(R.id.tvConfrim).performClick();
    }

    static JsonObject kept(String userId) {
        // Looks up the stub server's user table by id, giving null for an unknown id.
        return AccountApi.users.get(userId);
    }

    @Test
    public void ownProfileEditsReachTheServerAndShowAfterReLogin() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        Activity profile = openOwnProfile(home);
        // These are the seeded values for user 2001, checked before any edit so that each later
        // change is visible.
        assertEquals("江小鱼", text(profile, R.id.tvNickname));
        assertEquals("渝中区", text(profile, R.id.tvArea));
        assertEquals("本科", text(profile, R.id.tv_edu));

        chooseOnWheel(profile, R.id.llArea, 1);
        // The label is polled rather than read once because the update waits on the server's
        // answer.
        assertTrue(pumpUntil(() -> "江北区".equals(text(profile, R.id.tvArea)), 30000));
        assertEquals("江北区", kept("2001").get("area").getAsString());
        // Records that the profile update went to upUserInfo.php over https.
        assertEquals("https", StubServer.schemes.get("upUserInfo.php"));
        chooseOnWheel(profile, R.id.ll_edu, 4);
        // Polled on the stored value, not on the label, which may change before the server keeps
        // it.
        assertTrue(pumpUntil(() -> "博士".equals(kept("2001").get("education").getAsString()), 30000));

        // a day past the month's end (February 31st) is that month's last day; the label shows the choice on
        // any answer (the education's may come later), so each step also waits for the server to keep it
        java.util.function.Supplier<String> keptDay = () -> new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(Long.parseLong(kept("2001").get("birthday").getAsString()) * 1000));
        chooseBirthday(profile, 1995, 2, 31);
        // 1995 is not a leap year, so the chosen February 31st must come out as 1995-02-28, both
        // on the label and in the stored birthday. The stored birthday is read as seconds, which
        // keptDay multiplies by 1000.
        assertTrue(pumpUntil(() -> "1995-02-28".equals(text(profile, R.id.tvBornDay)) && "1995-02-28".equals(keptDay.get()), 30000));

        chooseBirthday(profile, 1995, 6, 15);
        assertTrue(pumpUntil(() -> "1995-06-15".equals(text(profile, R.id.tvBornDay)) && "1995-06-15".equals(keptDay.get()), 30000));
        // The raw stored string is kept so the account body that login returns can be compared
        // with it exactly.
        String birthday = kept("2001").get("birthday").getAsString();

        // the life photo is removed and the photos saved
        GridView photos = (GridView) profile.findViewById(R.id.gvChoosePic);
        // The adapter builds the first cell on its own and its clear icon is clicked, because the
        // grid here is not laid out.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ivClear).performClick();
        profile.findViewById(R.id.btnConfirm).performClick();
        // An empty string, rather than a removed key, is what marks the life photo as gone.
        assertTrue(pumpUntil(() -> "".equals(kept("2001").get("lifepic").getAsString()), 30000));

        // logged out and in again, the account and the profile carry what the server kept
        profile.finish();
        // With the stored account cleared, the mine profile row starts the login screen, and that
        // screen is the one logIn drives.
        PrefController.clearAccount();
        home.findViewById(R.id.mine_profile).performClick();
        assertTrue(logIn(start(nextStarted(home)), "13800001111", "qing2024"));
        assertEquals(birthday, PrefController.getAccount().getBody().birthday);
        Activity again = openOwnProfile(home);
        assertEquals("江北区", text(again, R.id.tvArea));
        assertEquals("博士", text(again, R.id.tv_edu));
        assertEquals("1995-06-15", text(again, R.id.tvBornDay));
        // Read on a screen reopened after the re-login, so the count comes from what the account
        // now holds, not from the edited screen.
        assertEquals(2, ((GridView) again.findViewById(R.id.gvChoosePic)).getAdapter().getCount());
    }

    /** The screen a row of the given screen opens. */
    static Activity open(Activity from, int row) {
        // Used for every row that starts a new activity; wheel rows use chooseOnWheel instead.
        from.findViewById(row).performClick();
        return start(nextStarted(from));
    }

    static void save(Activity edit, String text) {
        // A null text skips typing, for screens whose fields the caller has already filled (the
        // intro and phone screens).
        if (text != null) {
            type(edit, R.id.etNickname, text);
        }
        edit.findViewById(R.id.tvRight).performClick();
        // The edit screen finishing is the only sign the test uses that the save went through.
        assertTrue(pumpUntil(edit::isFinishing, 30000));
    }

    @Test
    public void modifyProfileInfoFieldsReachTheServer() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        Activity profile = openOwnProfile(home);
        save(open(profile, R.id.llNickname), "鱼儿");
        Activity sex = open(profile, R.id.llSex);
        // The sex screen has no save button: picking a row finishes it.
        sex.findViewById(R.id.llGirl).performClick();
        assertTrue(pumpUntil(sex::isFinishing, 30000));
        Activity intro = open(profile, R.id.llIntroduce);
        type(intro, R.id.etIntroduce, "周末去爬山");
        save(intro, null);
        Activity tel = open(profile, R.id.llTel);
        type(tel, R.id.etNickname, "13600003333");
        // requestCode fetches a real code for the new number, so the phone change passes the
        // server's check.
        type(tel, R.id.et_reg_code, requestCode(tel, "13600003333"));
        save(tel, null);
        save(open(profile, R.id.ll_height), "180");
        save(open(profile, R.id.ll_weight), "70");
        save(open(profile, R.id.ll_qq), "30003");
        save(open(profile, R.id.ll_wechat), "yuer");

        JsonObject kept = kept("2001");
        assertEquals("鱼儿", kept.get("userName").getAsString());
        // Picking the girl row is stored as "2" and shown as 女 on the reopened screen.
        assertEquals("2", kept.get("sex").getAsString());
        assertEquals("周末去爬山", kept.get("info").getAsString());
        assertEquals("13600003333", kept.get("mobile").getAsString());
        // The verification code is checked but not kept in the user record.
        assertFalse(kept.has("vCode"));
        assertEquals("180", kept.get("height").getAsString());
        assertEquals("70", kept.get("weight").getAsString());
        assertEquals("30003", kept.get("qq").getAsString());
        assertEquals("yuer", kept.get("wechat").getAsString());
        Activity again = openOwnProfile(home);
        assertEquals("鱼儿", text(again, R.id.tvNickname));
        assertEquals("女", text(again, R.id.tvSex));
        assertEquals("周末去爬山", text(again, R.id.tvIntroduce));
        assertEquals("13600003333", text(again, R.id.tvTel));
        // Height and weight are stored as bare numbers, and the profile adds the units only when
        // it shows them.
        assertEquals("180 厘米", text(again, R.id.tv_height));
        assertEquals("70 KG", text(again, R.id.tv_weight));
        assertEquals("30003", text(again, R.id.tv_qq));
        assertEquals("yuer", text(again, R.id.tv_wechat));
    }

    @Test
    public void interestChecklistReachesTheServer() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        Activity interests = open(openOwnProfile(home), R.id.ll_interest);
        ListView list = (ListView) interests.findViewById(R.id.lv_modify_interest);
        // 运动 and 旅游 come ticked from the account; 运动 is unticked, 美食 ticked
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        interests.findViewById(R.id.tvRight).performClick();
        assertTrue(pumpUntil(interests::isFinishing, 30000));
        // The stored list keeps the order of the checklist, joined by commas with no spaces.
        assertEquals("旅游,美食", kept("2001").get("interest").getAsString());
        assertEquals("https", StubServer.schemes.get("upUserInfo.php"));
        assertEquals("旅游,美食", text(openOwnProfile(home), R.id.tv_interest));
    }

    static Activity openSettings(Activity home) {
        // The looper is idled for the same reason as in openOwnProfile, before the settings row is
        // clicked.
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        return open(home, R.id.mine_setting);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        Activity password = open(openSettings(home), R.id.llModifyPwd);
        type(password, R.id.etNowPwd, "qing2025");
        type(password, R.id.etNewPwd, "river2024");
        type(password, R.id.etConfirmNewPwd, "river2024");
        password.findViewById(R.id.btnConfirm).performClick();
        // A wrong current password is refused and the stored hash is unchanged. The server keeps
        // the MD5 of the password, not the password itself.
        assertTrue(toastShown("原密码错误"));
        assertEquals(Utils.MD5("qing2024"), kept("2001").get("pwd").getAsString());

        type(password, R.id.etNowPwd, "qing2024");
        password.findViewById(R.id.btnConfirm).performClick();
        assertTrue(toastShown("密码修改成功"));
        assertTrue(password.isFinishing());
        // The second attempt, with the right current password, replaces the stored hash, and the
        // request goes to upPasswd.php over https.
        assertEquals(Utils.MD5("river2024"), kept("2001").get("pwd").getAsString());
        assertEquals("https", StubServer.schemes.get("upPasswd.php"));
        PrefController.clearAccount();
        home.findViewById(R.id.mine_profile).performClick();
        // Logging in again with the new password proves the change took effect beyond the stored
        // record.
        assertTrue(logIn(start(nextStarted(home)), "13800001111", "river2024"));
    }

    @Test
    public void anotherUsersProfileOffersFriendshipAndReport() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        home.findViewById(R.id.llQCYY).performClick();
        Activity friends = start(nextStarted(home));
        ListView list = (ListView) friends.findViewById(R.id.lv_friends);
        // The friends list fills in from the server, so the test waits for its first row.
        assertTrue(pumpUntil(() -> rows(list).size() > 0, 30000));
        int row = 0;
        // Searches the row texts for the nickname; if no row matches, the loop runs off the end
        // and the test fails with an index error.
        while (!rows(list).get(row).contains("山城小雨")) {
            row++;
        }
        // List positions include header views, so the header count is added to the index of the
        // matching row.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        Activity other = start(nextStarted(friends));
        assertEquals("山城小雨", text(other, R.id.tvNickname));
        assertEquals("南岸区", text(other, R.id.tvArea));
        assertEquals("硕士", text(other, R.id.tv_edu));
        // The confirm button that saves one's own profile is not shown on another user's profile.
        assertNotEquals(View.VISIBLE, other.findViewById(R.id.btnConfirm).getVisibility());

        // add friend: the IM isn't connected
        other.findViewById(R.id.ivActionRightTwo).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("请求失败,请稍后重试!", toastOf(menu.findViewById(R.id.tvGetPhoto)));
        // The action menu is opened again, because the first item's click has already closed it.
        other.findViewById(R.id.ivActionRightTwo).performClick();
        menu.findViewById(R.id.tvChoosePic).performClick();
        assertTrue(toastShown("已收到您的举报,我们\n会在24小时内进行相关处理"));
        // Exactly one report is recorded, naming the viewed user 2002 as its object and the
        // logged-in 2001 as its sender.
        assertEquals(1, AccountApi.reports.size());
        assertEquals("2002", AccountApi.reports.get(0).get("objId ").getAsString());
        assertEquals("2001", AccountApi.reports.get(0).get("userId").getAsString());
    }

    @Test
    public void theEditScreensChecksAndTheServersRefusals() {
        Activity home = toHome();
        assertTrue(login(home, "13800001111", "qing2024"));
        Activity profile = openOwnProfile(home);
        Activity name = open(profile, R.id.llNickname);
        type(name, R.id.etNickname, "");
        // The checks are hit in the order the screen makes them. Here the empty name is refused
        // before any request is made.
        assertEquals("请输入姓名", toastOf(name.findViewById(R.id.tvRight)));

        Activity tel = open(profile, R.id.llTel);
        type(tel, R.id.etNickname, "1360000333");
        // A 10-digit number fails both the save check and the code-request check.
        assertEquals("请输入正确联系方式", toastOf(tel.findViewById(R.id.tvRight)));
        assertEquals("请输入手机号", toastOf(tel.findViewById(R.id.ctv_request_code)));
        type(tel, R.id.etNickname, "13600003333");
        assertEquals("请输入验证码", toastOf(tel.findViewById(R.id.tvRight)));
        String code = requestCode(tel, "13600003333");
        // Whichever of 000000 and 111111 differs from the real code is typed, so the code is
        // always wrong. For example, a real code of 000000 gives 111111.
        type(tel, R.id.et_reg_code, code.equals("000000") ? "111111" : "000000");
        tel.findViewById(R.id.tvRight).performClick();
        assertTrue(toastShown("验证码错误"));
        assertFalse(tel.isFinishing());
        // The refused change leaves the screen open and the stored mobile at the seeded number.
        assertEquals("13800001111", kept("2001").get("mobile").getAsString());

        Activity password = open(openSettings(home), R.id.llModifyPwd);
        View confirm = password.findViewById(R.id.btnConfirm);
        // Each empty field gives its own message, checked from the current password through to the
        // confirmation.
        assertEquals("当前密码不得为空", toastOf(confirm));
        type(password, R.id.etNowPwd, "qing2024");
        assertEquals("新密码不得为空", toastOf(confirm));
        type(password, R.id.etNewPwd, "river2024");
        assertEquals("请输入确认新密码", toastOf(confirm));
        type(password, R.id.etConfirmNewPwd, "river2025");
        assertEquals("新密码两次输入不一致，请重新输入", toastOf(confirm));
        // Gives any request the mismatched passwords might have sent 300 of time to arrive; the
        // false condition means the result is ignored.
        pumpUntil(() -> false, 300);
        assertEquals(Utils.MD5("qing2024"), kept("2001").get("pwd").getAsString());
    }
}
