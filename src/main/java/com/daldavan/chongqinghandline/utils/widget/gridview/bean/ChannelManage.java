/*
 * Singleton store for the ordered channel list, kept as one object under a single preferences key
 * through PrefController. Each read goes back to the stored value through load. Saving appends to
 * what is already stored, so to replace the list a caller must run deleteAllChannel first and then
 * saveChannel with the full list.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview.bean;

import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存全部频道(按顺序). 每次读取都返回新的对象, 修改后须 deleteAllChannel + saveChannel 才会生效.
 */
public class ChannelManage {
    private static final String PREF_NAME = "Peking_channel";
    private static final String KEY_CHANNELS = "channels";
    private static ChannelManage channelManage;

    private ChannelManage() {
    }

    public static synchronized ChannelManage getManage() {
        if (channelManage == null) {
            channelManage = new ChannelManage();
        }
        return channelManage;
    }

    public synchronized List<Channel> getAllChannel() {
        return load();
    }

    /**
     * @param selected "1" 用户频道, "0" 其余频道
     */
    public List<Channel> getUserChannel(String selected) {
        return getUserChannel(selected, null);
    }

    public synchronized List<Channel> getUserChannel(String selected, String type) {
        List<Channel> result = new ArrayList<>();
        for (Channel channel : load()) {
            // selected is a string, so "1" matches channels whose int flag is 1; a null type skips
            // the group filter.
            if (String.valueOf(channel.getSelected()).equals(selected)
                    && (type == null || type.equals(channel.getType()))) {
                result.add(channel);
            }
        }
        return result;
    }

    public synchronized void saveChannel(List<Channel> channels) {
        ArrayList<Channel> all = load();
        all.addAll(channels);
        // Appends rather than replaces: saving [c] over a stored [a, b] stores [a, b, c].
        PrefController.storageObject(all, PREF_NAME, KEY_CHANNELS);
    }

    public synchronized void deleteAllChannel() {
        PrefController.sharedPref(PREF_NAME).edit().remove(KEY_CHANNELS).commit();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Channel> load() {
        Object obj = PrefController.loadObject2(PREF_NAME, KEY_CHANNELS);
        // A missing value or one of another type gives an empty list, so reads never return null.
        return obj instanceof ArrayList ? (ArrayList<Channel>) obj : new ArrayList<Channel>();
    }
}
