/*
 * Shared folder paths under an app folder on external storage, plus two channel lookups: a list of
 * channel ids and a name-to-id map built from the saved channel config.
 */
package com.daldavan.chongqinghandline;

import android.os.Environment;

import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.utils.PrefController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contants {

    /**
     * Computed once when the class loads, so every path below uses the storage directory found at
     * that moment.
     */
    private static final String PEKING_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/ChongqingHeadline/";

    public static final String PEKING_HISTORY_VERSION_PATH = PEKING_ROOT_PATH + "apk/";

    public static final String PEKING_IMG_PATH = PEKING_ROOT_PATH + "images/";

    public static final String APP_DB_CACHE_DIRNAME = PEKING_ROOT_PATH + "webcache";

    /**
     * 用getList接口取新闻的频道id, 由配置(getConfig)填入
     */
    public static final List<String> USE_GET_LIST = new ArrayList<>();

    /**
     * 频道名称 -> 频道id, 按需从已存的频道配置读取
     */
    public static final Map<String, String> GET_NEWS_TYPE = new HashMap<String, String>() {
        @Override
        public String get(Object key) {
            // On a missing key, every name-to-id pair from the saved config is put and the lookup
            // is retried. A name that is still absent returns null, and the config is read again
            // on each later lookup of it.
            if (!containsKey(key)) {
                ChannelConfigModel model = PrefController.getConfig();
                if (model != null && model.getBody() != null && model.getBody().config != null) {
                    for (ChannelConfigModel.ChannelConfig.ChnConfig config : model.getBody().config) {
                        // If two config entries share a channel name, the later entry's id wins.
                        put(config.channelName, config.channelId);
                    }
                }
            }
            return super.get(key);
        }
    };
}
