package com.bralefen.sdk.hjbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static com.daldavan.chongqinghandline.AppDriver.startServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What one SDK request answered, and on which thread; plus the host app's SDK set-up for the tests. */
public final class SdkCall<T> {

    public T value;
    public HttpError error;
    public int errno;
    public String errmsg;
    public boolean failed;
    public boolean onMainThread;
    private volatile boolean done;

    /** The host's part: the SDK's context, a partner app id and secret (test values), a signed-in user. */
    public static void setUpSdk(String userId) {
        startServer();
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppConstants.THIRD_APPID = "test-app";
        AppConstants.PARTNER_APPSECRET = "test-secret";
        AppConstants.PARTNER_SOURCE = "test-channel";
        UserUtils.setUserId(userId);
    }

    /** The device's part for downloads: on Wi-Fi (no traffic warning), with room on the disk. */
    public static void onWifiWithFreeDisk() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
    }

    public static void tearDownSdk() {
        AppConstants.THIRD_APPID = "";
        AppConstants.PARTNER_APPSECRET = "";
        AppConstants.PARTNER_SOURCE = "";
    }

    public void ok(T value) {
        this.value = value;
        finish();
    }

    public void fail(HttpError error, int errno, String errmsg) {
        this.error = error;
        this.errno = errno;
        this.errmsg = errmsg;
        this.failed = true;
        finish();
    }

    private void finish() {
        onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        done = true;
    }

    public SdkCall<T> await() {
        assertTrue("no answer", pumpUntil(() -> done, 30000));
        return this;
    }
}
