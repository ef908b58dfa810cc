/*
 * Builds and queues the SDK's feed, reply and share requests, and builds live share links. Each
 * method puts its parameters either into a URL made by HttpUtils.formatUrlByMethod and sent with
 * request code 0, or onto a ModelRequest through addGetParameter or addPostParameter; the reply
 * and share calls use code 1 with post parameters. The method then passes the request to
 * HttpClient.addRequest and returns the resulting HttpTask, and the parsed model reaches the
 * caller's listener. The requests from getLiveList and getUserFeeds also depend on SDKCore's
 * showSecretLive flag.
 */
package com.bralefen.sdk.hjbase;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.user.bean.ShareContentBean;

import java.util.HashMap;
import java.util.Map;

public class FeedHttpManager {

    /**
     * Created eagerly when the class loads; it holds no fields, so one instance can serve every
     * caller.
     */
    private static FeedHttpManager instance = new FeedHttpManager();

    public static FeedHttpManager getInstance() {
        return instance;
    }

    /**
     * Sends name, num, offset and privacy=Y, but privacy only while showSecretLive is set; with
     * the flag off the privacy key is left out rather than sent as N.
     */
    public HttpTask getLiveList(String channel, int num, String offset, ModelRequestListener<FocusData> listener) {
        Map<String, String> map = new HashMap();
        map.put("name", channel);
        // The count is sent as text, so num 20 becomes the string "20".
        map.put("num", num + "");
        if (SDKCore.getInstance().showSecretLive) {
            map.put("privacy", "Y");
        }
        map.put("offset", offset);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getFeeds, map);
        LogUtils.d("UserHttpManager", "getLiveList---" + url);
        return HttpClient.addRequest(new ModelRequest<FocusData>(0, url, listener));
    }


    /**
     * A null or empty uid drops the name key, leaving only num and offset in the URL.
     */
    public HttpTask getVideoList(String uid, int num, String offset, ModelRequestListener<FocusData> listener){
        Map<String, String> map = new HashMap();
        if(!TextUtils.isEmpty(uid)){
            map.put("name", uid);
        }
        map.put("num", num + "");
        map.put("offset",offset);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getVideos,map);
        LogUtils.d("UserHttpManager", "getVideoList---" + url);
        return HttpClient.addRequest(new ModelRequest<FocusData>(0, url, listener));
    }

    /**
     * Sends only the offset, with no count or owner parameter.
     */
    public HttpTask getFocusList(String offset, ModelRequestListener<FocusData> listener) {
        Map<String, String> map = new HashMap();
        map.put("offset", offset);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.feeds, map);
        LogUtils.d("UserHttpManager", "getFocusList---" + url);
        return HttpClient.addRequest(new ModelRequest<FocusData>(0, url, listener));
    }

    /**
     * Always sends repost=N, and unlike getLiveList it always sends a privacy value.
     */
    public HttpTask getUserFeeds(String userId, int num, String offset, ModelRequestListener<FocusData> listener) {
        Map<String, String> map = new HashMap();
        map.put("uid", userId);
        map.put("repost", "N");
        if (SDKCore.getInstance().showSecretLive) {
            map.put("privacy", "Y");
        }
        map.put("num", num + "");
        map.put("offset", offset);
        // Fills privacy when showSecretLive did not, so with the flag off the URL carries
        // privacy=N, and with it on privacy=Y stays.
        if (!map.containsKey("privacy")) {
            map.put("privacy", "N");
        }


        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getUserFeeds, map);
        LogUtils.d("DEMOAPP_DEBUG", "getUserFeeds---" + url);
        return HttpClient.addRequest(new ModelRequest<FocusData>(0, url, listener));
    }

    /**
     * Builds the request from the endpoint itself rather than from a preformatted URL, and passes
     * the feed id as the relateid query parameter.
     */
    public HttpTask deleteFeed(String relateId,ModelRequestListener<BaseBean> listener){
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(HttpConstant.FEED.delFeed, listener);
        request.addGetParameter("relateid", relateId);
        return HttpClient.addRequest(request);

    }

    /**
     * Takes its endpoint from the Login group and sends an empty parameter map; the reply is
     * parsed only as a BaseBean.
     */
    public HttpTask getTagFeeds(ModelRequestListener<BaseBean> listener){
        HashMap<String,String> map = new HashMap<String,String>();
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Login.getTagFeeds, map);
        LogUtils.d("UserHttpManager", "getFocusList---" + url);
        return HttpClient.addRequest(new ModelRequest<BaseBean>(0, url, listener));
    }

    /**
     * Adds privacy=Y only when privacy is true; false sends no privacy key at all.
     */
    public HttpTask getFeed(String feedId, boolean privacy, ModelRequestListener<FocusInfo> listener) {
        ModelRequest<FocusInfo> request = new ModelRequest<FocusInfo>(HttpConstant.FEED.getFeed, listener);
        request.addGetParameter("relateid", feedId);
        if (privacy) {
            request.addGetParameter("privacy", "Y");
        }
        return HttpClient.addRequest(request);
    }

    /**
     * Pages the replies of pid. A null or empty qid posts offset=0 and direct=1; otherwise it
     * posts offset=qid and direct=0, so a qid of "57" posts offset=57, direct=0.
     */
    public HttpTask getReplies(String pid, String qid, ModelRequestListener<ReplyInfo> listener){
        String direct = "0";
        if(TextUtils.isEmpty(qid)){
            qid = "0";
            direct = "1";
        }
        ModelRequest<ReplyInfo> request = new ModelRequest<ReplyInfo>(1,HttpConstant.REPLY.getReplies,listener);
        request.addPostParameter("pid",pid);
        request.addPostParameter("offset",qid);
        request.addPostParameter("direct",direct);
        return HttpClient.addRequest(request);
    }

    /**
     * Posts all four values as given, with no empty check; here qid keeps its own key name.
     */
    public HttpTask sendReply(String pid, String qid, String content, String type, ModelRequestListener<ReplyBean> listener){
        ModelRequest<ReplyBean> request = new ModelRequest<ReplyBean>(1,HttpConstant.REPLY.sendReply,listener);
        request.addPostParameter("pid",pid);
        request.addPostParameter("qid",qid);
        request.addPostParameter("content",content);
        request.addPostParameter("type",type);
        return HttpClient.addRequest(request);
    }

    /**
     * The reply id passed as qid is posted under the key rid.
     */
    public HttpTask deleteReply(String pid, String qid, ModelRequestListener<ReplyBean> listener){
        ModelRequest<ReplyBean> request = new ModelRequest<ReplyBean>(1,HttpConstant.REPLY.deleteReply,listener);
        request.addPostParameter("pid",pid);
        request.addPostParameter("rid",qid);
        return HttpClient.addRequest(request);
    }

    /**
     * Uses the same pid and rid mapping as deleteReply, plus the reason text.
     */
    public HttpTask reportReply(String pid, String qid, String reason,ModelRequestListener<ReplyBean> listener){
        ModelRequest<ReplyBean> request = new ModelRequest<ReplyBean>(1,HttpConstant.REPLY.reportReply,listener);
        request.addPostParameter("pid",pid);
        request.addPostParameter("rid",qid);
        request.addPostParameter("reason",reason);
        return HttpClient.addRequest(request);
    }

    /**
     * 获取分享信息
     */
    public HttpTask getShareInfo(String relateId, String author,String title, int type,String towhere, ModelRequestListener<ShareContentBean> listener){
        // An empty relateId fails at once: the listener, if there is one, gets onFailure with a
        // null first argument and code -1, and then this returns null, so callers must handle a
        // null task.
        if (TextUtils.isEmpty(relateId)) {
            if (listener != null) {
                listener.onFailure(null, -1, "参数错误");
            }
            return null;
        }
        // Maps the FocusInfo type to its text name; any other type leaves stype empty, and the
        // type field is then left out of the post.
        String stype = "";
        switch(type){
            case FocusInfo.TYPE_LIVE:
                stype = "live";
                break;
            case FocusInfo.TYPE_REPLAY:
                stype = "replay";
                break;
            case FocusInfo.TYPE_IMAGE:
                stype = "image";
                break;
            case FocusInfo.TYPE_VIDEO:
                stype = "video";
                break;
        }

        ModelRequest<ShareContentBean> request = new ModelRequest<ShareContentBean>(1,HttpConstant.Other.getShareInfo,listener);
        request.addPostParameter("relateid",relateId);
        // Each optional field is posted only when it is non-empty, so missing values are left out
        // instead of being sent blank.
        if(!TextUtils.isEmpty(author)){
            request.addPostParameter("author",author);
        }
        if(!TextUtils.isEmpty(stype)){
            request.addPostParameter("type",stype);
        }
        if(!TextUtils.isEmpty(towhere)){
            request.addPostParameter("towhere",towhere);
        }
        if(!TextUtils.isEmpty(title)){
            request.addPostParameter("title", title);
        }

        return HttpClient.addRequest(request);
    }

    /**
     * 生成直播分享地址
     * @param liveid
     * @param uid
     */
    public static String buildLiveShareUrl(String liveid,String uid){
        // Values are joined in as given, with version and channel read from AppEnv. The time is
        // the current millisecond clock divided down to whole seconds, so 1700000000999 gives
        // 1700000000.
        String url = "http://h.live-share.example/l/index";
        url+="?liveid="+liveid;
        url+="&author="+uid;
        url+="&version="+AppEnv.getVersionName();
        url+="&channel="+AppEnv.getChannel();
        url+="&time="+System.currentTimeMillis()/1000;
        return url;
    }
}
