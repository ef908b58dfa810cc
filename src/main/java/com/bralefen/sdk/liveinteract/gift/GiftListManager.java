/*
 * Fetches the gift catalogue. A lazily created singleton first hands the callback the list parsed
 * from the stored copy, then posts a signed request whose reply GiftListResponseListener handles.
 * That listener parses the reply through parseGiftList, stores the raw JSON through
 * saveCachedGiftList and reports the result. The stored copy and the network reply share one
 * parser, so they follow the same null/empty rules.
 */
package com.bralefen.sdk.liveinteract.gift;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostStringRequest;
import com.bralefen.sdk.hjbase.network.parser.JsonParser;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.liveinteract.gift.bean.GiftListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListManager {

    public static GiftListManager instance;

    private static String CACHE_KEY = "p_k_g_l";

    public static GiftListManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet, and the
        // second check stops two threads that both passed the first one from each creating an
        // instance.
        if (instance == null) {
            synchronized (GiftListManager.class) {
                if (instance == null) {
                    instance = new GiftListManager();
                }
            }
        }
        return instance;
    }
    
    private GiftListManager() {
    }

    public void requestGiftList(final GiftListCallback callback) {
        // Delivered synchronously before any network work. It may be null when nothing is stored
        // yet or the stored text fails to parse.
        List<GiftBean> cachedList = parseGiftList(getCachedGiftList());
        if (callback != null) {
            callback.onGiftsLoaded(cachedList);
        }

        Map<String, String> params = new HashMap<>();
        params.put("f", AppConstants.ES_FROM);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getGiftList, params);
        SecurityPostStringRequest request = new SecurityPostStringRequest(url, new GiftListResponseListener(this, callback));
        request.addSecurityPostParameter("platform", "1");
        request.addSecurityPostParameter("start", "0");
        // Integer.MAX_VALUE as the length, starting at 0, asks for the whole list in one page.
        request.addSecurityPostParameter("length", "2147483647");
        request.addSecurityPostParameter("version", "1");

        HttpClient.addRequest(request);
    }

    /**
     * 返回null，表示服务器数据错误
     */
    List<GiftBean> parseGiftList(String response) {
        // Three outcomes: null for empty input, unparsable text or a nonzero errno; an empty list
        // when gift_list is null or empty; otherwise the parsed list itself.
        if (!TextUtils.isEmpty(response)) {
            JsonParser<GiftListBean> giftsResponse = new JsonParser<>();
            GiftListBean listBean = giftsResponse.parse(response, GiftListBean.class);
            if (listBean != null && listBean.errno == 0) {
                List<GiftBean> giftsList = null;
                if (listBean.gift_list != null && listBean.gift_list.size() > 0) {
                    giftsList = listBean.gift_list;
                }
                if (giftsList == null) {
                    giftsList = new ArrayList<>();
                }
                return giftsList;
            }
        }
        return null;
    }

    private synchronized String getCachedGiftList() {
        return PreferenceManager.getString(CACHE_KEY);
    }

    /**
     * Package-private so only the response listener writes the cache; synchronized together with
     * getCachedGiftList on the same monitor.
     */
    final synchronized void saveCachedGiftList(String json) {
        PreferenceManager.setString(CACHE_KEY, json);
    }

    public interface GiftListCallback {
        
        void onGiftsLoaded(List<GiftBean> giftBeans);
        
        void onGiftsUpdated(List<GiftBean> gifts, boolean save);
        
        void onGiftListFailed();
    }
}
