/*
 * Keeps, in a lazily created singleton, the flyid and amount of the first entry of a server-side
 * fly-screen list. isFlyReady reports the cached readiness and, while not ready, sends a request
 * whose FlyCommentResponseListener writes flyId, amount and isReady straight into these
 * package-private fields. The first call therefore returns false, and later calls return true only
 * after a response with a non-empty flyid. No request is sent unless the SDK's gift-view UI flag
 * is set.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class FlyCommentManager {

    private static FlyCommentManager instance;

    public static FlyCommentManager getInstance() {
        if (instance == null) {
            synchronized (FlyCommentManager.class) {
                if (instance == null) {
                    instance = new FlyCommentManager();
                }
            }
        }
        return instance;
    }

    private FlyCommentManager() {
    }

    /**
     * Empty until a response is parsed; the three fields are written only by
     * FlyCommentResponseListener.
     */
    String flyId = "";
    int amount = 0;
    boolean isReady = false;

    public boolean isFlyReady() {
        // An empty flyid counts as not ready even when isReady is true, so a response whose first
        // entry has no flyid makes every later call send another request.
        if (!isReady || TextUtils.isEmpty(flyId)) {
            requestFlyList();
            return false;
        }
        return true;
    }

    public String getFlyId() {
        return flyId;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Called only for the side effect of isFlyReady, which starts a request when nothing is
     * cached; the returned value is not otherwise used.
     */
    public void prefetch() {
        if (isFlyReady()) {
            return;
        }
    }

    private void requestFlyList() {
        // Without this flag nothing is fetched, so isFlyReady keeps returning false.
        if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_GIFT_VIEW)) {
            return;
        }
        LogUtils.d("FlyCommentManager", "getFlyList");
        FlyCommentResponseListener listener = new FlyCommentResponseListener(this);
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("f", AppConstants.ES_FROM);
        urlParams.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.flyComment, urlParams);
        LogUtils.d("FlyCommentManager", "getFlyList:url:", url);
        // Asks for the first page of at most ten entries, although the response listener uses only
        // the first entry.
        SecurityPostJsonRequest flyCommentRequest = new SecurityPostJsonRequest(url, listener);
        flyCommentRequest.addSecurityPostParameter("platform", "1");
        flyCommentRequest.addSecurityPostParameter("start", "0");
        flyCommentRequest.addSecurityPostParameter("length", "10");
        HttpClient.addRequest(flyCommentRequest);
    }

}
