package cn.jiguang.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Hands a service message meant for another SDK of the core on to it: a broadcast in this app named by that SDK, with the message's data. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public static void forward(Context context, String sdkName, Bundle data) {
        context.sendBroadcast(new Intent(sdkName).setPackage(context.getPackageName()).putExtras(data));
    }
}
