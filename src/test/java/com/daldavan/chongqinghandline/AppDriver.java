package com.daldavan.chongqinghandline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.network.HttpExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;
import stubserver.TlsTunnel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs under Robolectric: the backend replacement reached as the
 * HTTP proxy, a phone with an IMEI and the granted permissions, the main looper driven while
 * requests run, the next screen started as Android would, and what a screen shows read back.
 */
public final class AppDriver {

    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private AppDriver() {
    }

    /**
     * Starts the backend replacement and points the JVM's HTTP and HTTPS proxies at it; the build's trust store holds its
     * certificate. The SDK's HTTP client does not retry, and the connections it kept to a server an earlier test stopped are dead:
     * the calls an earlier test left running are let end first, as each gives its connection back to the pool.
     */
    public static void startServer() {
        long end = System.currentTimeMillis() + 10000;
        while (HttpExecutor.getInstance().getClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        HttpExecutor.getInstance().getClient().connectionPool().evictAll();
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        int tls = TlsTunnel.start(port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls));
    }

    /** The phone: its IMEI, and the permissions the user grants. */
    public static void phone(String imei, String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        shadowOf(app).grantPermissions(granted);
    }

    /** Runs the main looper until the condition holds, letting network threads deliver. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets the given time pass on the main looper's clock. */
    public static void advance(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the activity asked for, or null when it asked for none. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The names on the first tab bar under root, each once. */
    public static List<String> tabs(View root) {
        TabHost host = find(root, TabHost.class);
        List<String> out = new ArrayList<>();
        for (String name : host == null ? new ArrayList<String>() : texts(host)) {
            if (!out.contains(name)) {
                out.add(name);
            }
        }
        return out;
    }

    /** Each row of the list as its adapter draws it, header rows left out. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        int first = list.getHeaderViewsCount();
        for (int i = first; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(String.join(" | ", texts(row)));
        }
        return out;
    }

    /** The first view of the given type that is shown under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    /** The first view of the given type that is shown under root and matches. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
