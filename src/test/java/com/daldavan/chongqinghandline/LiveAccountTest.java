package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.FollowInfo;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.utils.PrefController;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServerState;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;

/**
 * The live SDK's account calls as the app reaches them: the app is the SDK's partner, so signing in to the SDK
 * signs in the app's account (opening the app's login screen when there is none).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAccountTest {

    /** The SDK's user events (follow 3, favourite 12, black 28, ...). */
    public static class UserEvents {
        final List<UserBean> list = new ArrayList<>();

        @Subscribe
        public void onUser(UserBean bean) {
            list.add(bean);
        }

        boolean has(int type, int errno) {
            for (UserBean b : new ArrayList<>(list)) {
                if (b.type == type && b.errno == errno) {
                    return true;
                }
            }
            return false;
        }
    }

    private final UserEvents events = new UserEvents();

    @Before
    public void setUp() {
        startServer();
        SdkServerState.reset();
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
        EventBusManager.register(events);
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(events);
        PrefController.clearAccount();
        UserManager.isLoginSuccess = false;
    }

    /** A PartnerResultCallback that fills an SdkCall. */
    static <T> PartnerResultCallback<T> into(SdkCall<T> call) {
        return new PartnerResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                call.ok(value);
            }

            @Override
            public void onFailure(int errno, String msg) {
                call.fail(null, errno, msg);
            }
        };
    }

    static List<String> authors(FocusData data) {
        List<String> out = new ArrayList<>();
        for (FocusInfo info : data.feeds) {
            out.add(info.author.getUid());
        }
        return out;
    }

    /** The login screen the SDK's request opened, signed in as user 2001 (or left with back), then gone. */
    static void answerLogin(Activity from, boolean signIn) {
        Intent next = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        if (signIn) {
            ((EditText) login.get().findViewById(R.id.etPhoneNum)).setText("13800001111");
            ((EditText) login.get().findViewById(R.id.etPwd)).setText("qing2024");
            login.get().findViewById(R.id.ctv_login).performClick();
            assertTrue(pumpUntil(login.get()::isFinishing, 30000));
        } else {
            login.get().onBackPressed();
        }
        login.pause().stop().destroy();
    }

    /** Signs the SDK in as user 2001 through the app's login, and lets the SDK's follow-up calls answer. */
    static void signIn(Activity home) throws Exception {
        List<Integer> results = new ArrayList<>();
        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        answerLogin(home, true);
        assertTrue(pumpUntil(() -> !results.isEmpty(), 30000));
        assertEquals(List.of(LoginListener.LOGIN_SUCCESS), results);
        pumpUntil(() -> false, 300);
    }

    // No account yet, so the SDK asks the app, which opens its login screen; once the user signs in
    // there, the SDK signs in the same account and keeps its own user.
    @Test
    public void sdkSignInOpensTheAppsLoginAndKeepsTheSdkUser() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000501").get();
        List<Integer> results = new ArrayList<>();

        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        answerLogin(home, true);

        assertTrue(pumpUntil(() -> !results.isEmpty(), 30000));
        assertEquals(List.of(LoginListener.LOGIN_SUCCESS), results);
        assertTrue(HJSDK.Login.isLogin());
        assertEquals("2001", UserUtils.getThirdPartyId());
        assertEquals("江小鱼", HJSDK.User.getUserNickname());
        assertFalse(HJSDK.User.getUserToken().isEmpty());
    }

    // Going back from the app's login screen declines the SDK's request: 2006, and nobody is signed in.
    @Test
    public void backFromTheAppsLoginAnswers2006() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000502").get();
        List<Integer> results = new ArrayList<>();

        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        answerLogin(home, false);

        assertEquals(List.of(LoginListener.LOGIN_ERROR_PARTNER), results);
        assertFalse(HJSDK.Login.isLogin());
    }

    // A second sign-in while one runs is refused with 101; once the first is through, the next call is at once.
    @Test
    public void aSecondSignInWhileOneRunsIsRefused() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000503").get();
        NewsDetailTest.logInFromHome(home);
        List<Integer> results = new ArrayList<>();

        HJSDK.Login.checkLogin(home, (LoginListener) results::add);
        try {
            HJSDK.Login.checkLogin(home, (LoginListener) results::add);
            fail("a second sign-in ran");
        } catch (HjSdkException e) {
            assertEquals(HjSdkException.LOGIN_FAILED, e.errorCode);
            assertEquals("正在登录", e.getMessage());
        }
        assertTrue(pumpUntil(() -> !results.isEmpty(), 30000));
        HJSDK.Login.checkLogin(home, (LoginListener) results::add);

        assertEquals(List.of(LoginListener.LOGIN_SUCCESS, LoginListener.LOGIN_SUCCESS), results);
    }

    // An account whose session the app's server no longer knows is refused by the SDK's server (1501): 2005.
    @Test
    public void aStaleAccountSessionIsRefused() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000504").get();
        NewsDetailTest.logInFromHome(home);
        PrefController.getAccount().getBody().sessionKey = "stale";
        List<Integer> results = new ArrayList<>();

        HJSDK.Login.checkLogin(home, (LoginListener) results::add);

        assertTrue(pumpUntil(() -> !results.isEmpty(), 30000));
        assertEquals(List.of(LoginListener.LOGIN_ERROR_SERVER), results);
        assertFalse(HJSDK.Login.isLogin());
    }

    // The signed-in user as the SDK's server keeps it; a new nickname and avatar stay there.
    @Test
    public void userInfoAndItsChangesAreTheServers() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000505").get();
        signIn(home);
        String uid = HJSDK.User.getUserId();

        SdkCall<AuthorBean> modified = new SdkCall<>();
        HJSDK.User.modifyUserInfo(home, Map.of("nickname", "江边的鱼", "signature", "夜跑"), into(modified));
        assertFalse(modified.await().errmsg, modified.failed);
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        SdkCall<AuthorBean> avatar = new SdkCall<>();
        HJSDK.User.modifyUserAvatar(home, picture, into(avatar));
        assertFalse(avatar.await().errmsg, avatar.failed);

        SdkCall<AuthorBean> user = new SdkCall<>();
        HJSDK.User.getUserInfo(uid, into(user));
        assertFalse(user.await().errmsg, user.failed);
        assertEquals("江边的鱼", user.value.nickname);
        assertEquals("夜跑", user.value.signature);
        assertEquals(avatar.value.avatar, user.value.avatar);
        assertTrue(user.value.avatar, user.value.avatar.startsWith("http://dl.liveapp.example/upload/" + uid + "/"));
        assertEquals("江边的鱼", HJSDK.User.getUserNickname());
    }

    // Following a host brings its feeds into the focus feeds and the follow list; a favourite is kept;
    // blacking the host lists it and drops the follow.
    @Test
    public void followsFavouritesAndBlackListAreKept() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000506").get();
        signIn(home);

        HJSDK.Favorite.followUser(home, "20002");
        HJSDK.Favorite.addFavorite(home, "L30001");
        assertTrue(pumpUntil(() -> events.has(3, 0) && events.has(12, 0), 30000));
        SdkCall<FocusData> focus = new SdkCall<>();
        HJSDK.Square.getFocusFeeds(home, "0", into(focus));
        assertFalse(focus.await().errmsg, focus.failed);
        assertEquals(List.of("20002", "20002"), authors(focus.value));
        SdkCall<FollowInfo> following = new SdkCall<>();
        HJSDK.Favorite.getFollowList(home, 0, 20, "0", into(following));
        assertEquals("20002", following.await().value.users.get(0).getUid());

        HJSDK.Favorite.blackUser(home, "20002");
        assertTrue(pumpUntil(() -> events.has(28, 0), 30000));
        SdkCall<FollowInfo> black = new SdkCall<>();
        HJSDK.Favorite.getBlackList(home, 20, "0", into(black));
        assertEquals("20002", black.await().value.users.get(0).getUid());
        SdkCall<FocusData> after = new SdkCall<>();
        HJSDK.Square.getFocusFeeds(home, "0", into(after));
        assertEquals(List.of(), authors(after.await().value));
    }

    // A blacked user can't be followed: the SDK refuses it itself, without asking the server.
    @Test
    public void aBlackedUserCantBeFollowed() throws Exception {
        Activity home = NewsDetailTest.toHome("860000000000507").get();
        signIn(home);
        HJSDK.Favorite.blackUser(home, "20001");
        assertTrue(pumpUntil(() -> events.has(28, 0), 30000));

        ShadowToast.reset();

        HJSDK.Favorite.followUser(home, "20001");

        assertTrue(pumpUntil(() -> ShadowToast.showedToast("该用户已在你的黑名单中，无法关注"), 30000));
        SdkCall<FollowInfo> following = new SdkCall<>();
        HJSDK.Favorite.getFollowList(home, 0, 20, "0", into(following));
        assertEquals(0, following.await().value.users.size());
    }
}
