/*
 * Covers three base utilities under Robolectric: the file logger restarting by size, the network
 * monitor's change notices and the encoding of the H5 apply URL's parameters. setUp nulls cached
 * static fields by reflection, so the logger, log directory and monitor are built again for the
 * current application and not kept from an earlier test. The network test drives the monitor only
 * through shadowed connectivity and broadcasts that run on the main looper.
 */
package com.bralefen.sdk.hjbase.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        // singletons and cached paths of an earlier test's application
        reset(LogUtils.class, "sFileLog");
        reset(HJDirUtils.class, "BASE_DIR");
        reset(NetworkMonitor.class, "instance");
    }

    /**
     * Clears a static field by name through reflection. getDeclaredField throws when the field is
     * absent, so setUp fails instead of silently keeping old state.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A log file over 1 MB is started afresh on the first write; lines are appended after it. */
    @Test
    public void fileLogWritesAndRotates() throws Exception {
        File log = new File(HJDirUtils.getLogDir(), "acmelive.log");
        try (RandomAccessFile big = new RandomAccessFile(log, "rw")) {
            // 1024 * 1024 + 1 = 1,048,577 bytes, one byte over 1 MB, so the next write must start
            // the file afresh.
            big.setLength(1024 * 1024 + 1);
        }

        LogUtils.f("db", "first line");
        LogUtils.f("db", "second line", new IllegalStateException("boom"));

        String text = "";
        // The loop is bounded by 10 s of wall time. Each pass moves the looper clock 1 s and gives
        // the writer thread 50 ms of real time, so the 5 s flush delay is passed after about five
        // passes.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            SystemClock.sleep(1000); // the logger flushes 5 s (of the looper clock) after the last line
            try {
                text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            } catch (NoSuchFileException e) {
                continue; // between the rotation's delete and the new file
            }
            if (text.contains("boom")) {
                break;
            }
        }
        // A size under 1 MB shows that the oversized file was replaced rather than appended to.
        // The new file then begins with the app info header, followed by the tagged lines.
        assertTrue(log.length() < 1024 * 1024);
        assertTrue(text.startsWith("## App info"));
        int first = text.indexOf("bralefen_db  Thread ");
        assertTrue(first > 0 && text.indexOf("first line", first) > 0);
        assertTrue(text.indexOf("second line") > text.indexOf("first line"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
    }

    /** A connectivity broadcast reaches the listeners when the network type changes, and only then. */
    @Test
    public void networkMonitorNotifiesListenerOnBroadcast() {
        final List<Integer> seen = new ArrayList<>();
        NetworkChangeListener listener = new NetworkChangeListener() {
            @Override
            public void onNetworkChange(int type) {
                seen.add(type);
            }
        };
        // Wi-Fi is the active network when getInstance first creates the monitor.
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        NetworkMonitor.getInstance().addNetworkChangeListener(listener);

        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        broadcast();
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE);
        broadcast();
        // A second broadcast with the same LTE network is no change and must add nothing.
        broadcast();
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE);
        broadcast();
        NetworkMonitor.getInstance().removeNetworkChangeListener(listener);
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        broadcast();

        // There are three entries for the three changes made while the listener was registered:
        // disconnect, LTE and EDGE. The Wi-Fi broadcast after removal reaches no listener.
        assertEquals(Arrays.asList(0, 3, 1), seen);
    }

    private void setNetwork(NetworkInfo.DetailedState state, int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds an available NetworkInfo whose State follows the detailed state: CONNECTED for
        // CONNECTED, DISCONNECTED for anything else.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, subtype, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                        : NetworkInfo.State.DISCONNECTED));
    }

    /** The apply page gets the nickname and avatar as given, spaces, ampersands and Chinese included. */
    @Test
    public void applyUrlKeepsTheParametersWhole() {
        Uri url = Uri.parse(StringUtils.getH5ApplyUrl("20001", "http://img.example/a b.png?s=1&t=2", "小 鱼&虾", "30"));
        // getQueryParameter decodes each value, so these values match only when each one was
        // encoded whole. An unencoded ampersand would cut the value short and start a new
        // parameter.
        assertEquals("http://img.example/a b.png?s=1&t=2", url.getQueryParameter("avatar"));
        assertEquals("小 鱼&虾", url.getQueryParameter("nickname"));
        assertEquals("30", url.getQueryParameter("balance"));
    }

    private void broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // sendBroadcast only queues delivery on the main looper. Idling the looper runs the
        // receiver before the next network state is set.
        shadowOf(getMainLooper()).idle();
    }
}
