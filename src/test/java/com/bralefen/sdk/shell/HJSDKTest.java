/*
 * Runs two calls of the HJSDK facade: a square feed lookup answered by the server SdkCall sets up,
 * and the login check with and without a partner login callback. setUp prepares SdkCall before
 * HJSDK.init. tearDown clears the partner callback on the SDKCore singleton before SdkCall is torn
 * down, so a test that swaps it in leaves none behind.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;

import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HJSDKTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
        HJSDK.init(RuntimeEnvironment.getApplication(), "test-app", "test-secret", "test-channel");
    }

    @After
    public void tearDown() {
        // The sign-in test replaces this callback on the shared SDKCore, so it is reset after
        // every test.
        SDKCore.getInstance().mPartnerLoginCallback = null;
        SdkCall.tearDownSdk();
    }

    // The app opens a live room from the feed the SDK server holds for its id.
    @Test
    public void feedInfoComesFromTheSdkServer() {
        // Here SdkCall is a one-shot holder: the callback settles it with ok or fail, await blocks
        // until one of them has run, and then failed, errmsg and value are read.
        SdkCall<FocusInfo> call = new SdkCall<>();
        HJSDK.Square.getFeedInfo("V30005", new PartnerResultCallback<FocusInfo>() {
            @Override
            public void onSuccess(FocusInfo info) {
                call.ok(info);
            }

            @Override
            public void onFailure(int errno, String msg) {
                call.fail(null, errno, msg);
            }
        });
        call.await();
        // The server's failure message becomes the assertion message.
        assertFalse(call.errmsg, call.failed);
        assertEquals("V30005", call.value.getRealFeed().relateid);
    }

    // Without a partner id and token nobody is signed in: 2001 with no partner, 2006 when it declines.
    @Test
    public void signInNeedsThePartnersCredentials() throws Exception {
        // The flag starts false, so checkLogin cannot pass on an earlier sign-in.
        UserManager.isLoginSuccess = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // Each code the listener gets is appended, so the list keeps the order of the two calls.
        LoginListener listener = results::add;

        SDKCore.getInstance().mPartnerLoginCallback = null; // none instead of the app's
        HJSDK.Login.checkLogin(activity, listener);

        // The partner has an empty id and token, and it answers the login request with false,
        // which is refused.
        SDKCore.getInstance().mPartnerLoginCallback = new PartnerLoginCallback() {
            public String getPartnerId() { return ""; }
            public String getPartnerToken() { return ""; }
            public void onPartnerLoginSuccess(String uid, String token, String nickname) { }
            public void onPartnerLoginFail(String errno, String error) { }
            public void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> callback) {
                callback.onSuccess(false);
            }
        };
        HJSDK.Login.checkLogin(activity, listener);

        // Nothing is pumped between the calls and this check, so each checkLogin must have
        // reported its one code before returning.
        assertEquals(List.of(LoginListener.LOGIN_INFO_BAD, LoginListener.LOGIN_ERROR_PARTNER), results);
    }
}
