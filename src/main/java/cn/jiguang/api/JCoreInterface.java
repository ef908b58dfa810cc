package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The push core's shared facts the IM client reads: the app key from the manifest's JPUSH_APPKEY. */
public final class JCoreInterface {
    private static Context context;

    private JCoreInterface() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The app key the manifest declares, or null when it declares none. */
    public static String getAppKey() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
