/*
 * One test builds three NetWorkWarn objects in turn, each after setNetwork gives the
 * ConnectivityManager shadow a new active network. Each time it checks which listener callbacks
 * ran and what the UI showed. Callbacks are logged into one StringBuilder that is emptied before
 * each phase, so an empty string proves no callback ran.
 */
package com.bralefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * NetWorkWarn as DownloadProxy calls it: on Wi-Fi it goes on at once, on a mobile network it asks first
 * with a CustomDialog, without a network it only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkWarnTest {

    /**
     * Each callback appends its name and ";", so order and count can both be checked.
     */
    private final StringBuilder calls = new StringBuilder();

    private final NetWorkWarn.ContinueListener listener = new NetWorkWarn.ContinueListener() {
        @Override
        public void onContinue() {
            calls.append("continue;");
        }

        @Override
        public void onCancel() {
            calls.append("cancel;");
        }
    };

    @Test
    public void asksOnMobileOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // On connected Wi-Fi the listener runs inside the constructor and no dialog is made, so
        // the latest dialog is null.
        setNetwork(activity, ConnectivityManager.TYPE_WIFI, true);
        new NetWorkWarn(activity, R.string.hj_ui_traffic_download, R.string.hj_ui_traffic_ok, listener);
        assertEquals("continue;", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());

        calls.setLength(0);
        // On connected mobile the constructor calls nothing back. The dialog's content is the
        // prompt string with the download text filled in, and its ok button carries the ok text.
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE, true);
        new NetWorkWarn(activity, R.string.hj_ui_traffic_download, R.string.hj_ui_traffic_ok, listener);
        assertEquals("", calls.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.hj_ui_traffic_prompt, activity.getString(R.string.hj_ui_traffic_download)),
                content.getText().toString());
        TextView ok = dialog.findViewById(R.id.tv_ok);
        assertEquals(activity.getString(R.string.hj_ui_traffic_ok), ok.getText().toString());
        ok.performClick();
        // Only the start is checked, so entries after "continue;" still pass. The click must also
        // dismiss the dialog.
        assertTrue(calls.toString().startsWith("continue;"));
        assertFalse(dialog.isShowing());

        calls.setLength(0);
        // With the mobile network disconnected neither callback runs, and only a toast is shown.
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE, false);
        new NetWorkWarn(activity, R.string.hj_ui_traffic_download, R.string.hj_ui_traffic_ok, listener);
        assertEquals("", calls.toString());
        // Queued main-thread work runs first, so the toast is read only after it has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.hj_ui_network_disabled), ShadowToast.getTextOfLatestToast());
    }

    private static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Detailed state and state both follow the connected flag; the subtype is 0 and the
        // network is marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
