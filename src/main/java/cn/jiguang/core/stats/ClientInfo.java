/*
 * Single shared instance whose getters read app and device values on each call, with empty-string
 * fallbacks, and map the active network to a one-byte flag.
 */
package cn.jiguang.core.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;

/** What the login packet tells about the client: app key, device model, app version, channel, and the network kind. */
public final class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();

    private ClientInfo() {
    }

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return DeviceConfig.getAppKey();
    }

    public String getDeviceName() {
        // A null Build.MODEL is replaced by "", so this never returns null.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public String getVersionName() {
        return AppInfo.getVersion("");
    }

    public String getChannel() {
        return AppInfo.getChannel("");
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public byte getNetworkFlag(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Only a connected network gets a non-zero flag; e.g. a connected Ethernet link is
            // neither wifi nor mobile and gives 3. The int from the conditional is cast to fit the
            // byte return.
            return (byte) (info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3);
        } catch (Exception e) {
            // A failed lookup, such as a missing service, reads as no network.
            return 0;
        }
    }
}
