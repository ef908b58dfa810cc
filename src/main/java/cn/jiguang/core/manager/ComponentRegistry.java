package cn.jiguang.core.manager;

import android.content.Context;

import cn.jiguang.data.AppInfo;

/** Holds the registration the components share; reset when DeviceInfo finds the device changed, so it registers anew. */
public final class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public void reset(Context context) {
        AppInfo.clearSession();
    }
}
