/*
 * Reports analytics events through QHStatAgent. Most public helpers pack their arguments into a
 * fresh HashMap of string attributes, using fixed keys and a fixed or built event name, then hand
 * it to onEvent. onEvent drops the call when the context is null and picks the QHStatAgent
 * overload by whether a map was given. The nested Payment class follows the same path; LivePlay,
 * Live, Replay and Record go through onEventEx instead, which also attaches a count, an upload
 * level and a sampling plan. The push, page and lifecycle helpers call QHStatAgent directly, so
 * they skip the null-context check, and no state is kept between calls.
 */
package com.bralefen.sdk.hjbase.eventbus;

import android.content.Context;
import android.content.Intent;

import com.bralefen.sdk.base.utils.LogUtils;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 统计事件入口
 * 该类容许外部使用标准的eventagent接口来进行统计上报
 * com.qihoo.sdk.report.QHStatAgent
 */
public class EventAgentWrapper {

    public static final String NAME_DIVIDER = "_";
    public static final String NOTIFICATION_TRACEID = "notification_traceid";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final boolean QHC = true;

    /**
     * Forwards straight to QHStatAgent with no null check on context, unlike onEvent.
     */
    public static void onPause(Context context) {
        QHStatAgent.onPause(context);
    }

    public static void onResume(Context context) {
        QHStatAgent.onResume(context);
    }

    /**
     * 上报可以立刻发送的事件
     * @param context
     */
    public static void onEvent(Context context, String eventName) {
        // A null map makes the three-argument onEvent choose the QHStatAgent overload that takes
        // no attributes.
        onEvent(context, eventName, null);
    }

    /**
     * 上报可以立刻发送的事件
     * @param context
     * @param map
     */
    public static void onEvent(Context context, String eventName, HashMap<String, String> map) {
        // A null context ends the call silently, so nothing is reported; every map-based helper
        // below gets this check through onEvent.
        if (context == null) {
            return;
        }
        // An empty but non-null map still takes the attribute overload; only null selects the
        // plain event call.
        if (map == null) {
            QHStatAgent.onEvent(context, eventName);
        } else {
            QHStatAgent.onEvent(context, eventName, map);
        }
    }

    /**
     * 上报
     * @param context
     * @param eventName
     * @param map
     */
    public static void onEventEx(Context context, String eventName, HashMap<String, String> map) {
        //new params
        int count = 1;
        // The level and plan are the same for every onEventEx call, and callers can change neither
        // them nor the count of 1 set above.
        QHStatAgent.DataUploadLevel level = QHStatAgent.DataUploadLevel.L5;
        QHStatAgent.SamplingPlan plan = QHStatAgent.SamplingPlan.B;

        // The null-context check comes after the locals are set but before any QHStatAgent call,
        // so a null context still reports nothing.
        if (context == null) {
            return;
        }

        if (map == null) {
            // Without a map, the overload that takes a String in the map's place is used, here
            // given an empty one, with the same count, level and plan.
            QHStatAgent.onEvent(context, eventName, "", count, level, plan);
        } else {
            QHStatAgent.onEvent(context, eventName, map, count, level, plan);
        }
    }

    /**
     * 关注事件
     * @param context
     * @param uid 关注的UID
     * @param liveid 可以没有liveid这个参数，则填"0"
     */
    public static void onFocuseEvent(Context context, String uid, String liveid) {
        // liveid is stored as given; callers without a live pass "0", as onFocuseMultiEvent does.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("liveid", liveid);
        onEvent(context, "focuse_event", map);
    }

    public static void onFocuseMultiEvent(Context context, String uidString) {

        // uidString must be non-null, since split is called on it directly. split drops trailing
        // empty pieces but keeps inner and leading ones, so "12,,34," gives ["12", "", "34"].
        String[] uids = uidString.split(",");

        for(String uid : uids) {
            // Empty pieces from doubled or leading commas are skipped, so "12,,34," sends exactly
            // two focus events, for 12 and 34, each with liveid "0".
            if(uid.length() > 0) {
                onFocuseEvent(context, uid, "0");
            }
        }
    }

    /**
     * 取消关注事件
     * @param context
     * @param uid
     */
    public static void onFocuseCancelEvent(Context context, String uid) {
        // Only uid is sent; unlike onFocuseEvent there is no liveid attribute.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        onEvent(context, "cancel_focuse_event", param);
    }

    /**
     * 统计分享事件,废弃
     * @param context
     */
    @Deprecated
    public static void onContentShare(Context context, String shareType, String id, int from) {
        // In this share event, from is an int turned into decimal text, and the event name differs
        // from the one used by the five-argument onContentShare.
        HashMap<String, String> param = new HashMap<>();

        param.put("channel", shareType);
        param.put("relatedId", id);
        param.put("from", String.valueOf(from));

        onEvent(context, "share_content_event", param);
    }

    /**
     * 分享率
     * @param context
     * @param channel 分享渠道
     * @param relatedId 分享内容的id
     * @param from 分享来源
     * @param type 分享类型
     */
    public static void onContentShare(Context context, String channel, String relatedId , String from, String type) {
        // In this share event, from arrives already as text, and type adds a fourth attribute.
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("relatedId", relatedId);
        params.put("from", from);
        params.put("type", type);

        onEvent(context, "share_event", params);
    }

    public static void onShareCopyLink(Context context, String id, int from) {
        // These attributes match onShareForward, so the two events differ only by the Events
        // constant used as their name.
        HashMap<String, String> param = new HashMap<>();

        param.put("relatedId", id);
        param.put("from", String.valueOf(from));
        onEvent(context, Events.SHARE_COPY_LINK, param);
    }

    public static void onShareForward(Context context, String id, int from) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("relatedId", id);
        param.put("from", String.valueOf(from));

        onEvent(context, Events.SHARE_FORWARD, param);
    }

    /**
     * 直播点赞事件
     * @param context
     * @param liveId
     */
    public static void onLivingClickPraiseEvent(Context context, String liveId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", liveId);
        onEvent(context, "living_click_praise", map);
    }

    /**
     * 首页的点击
     * @param context
     * @param tabname
     */
    public static void onHomeTabClickEvent(Context context, String tabname) {
        HashMap<String, String> map = new HashMap<String, String>();
        // String.valueOf passes a String through unchanged, except that null becomes the text
        // "null". A missing tabname is therefore reported as that word rather than as a null
        // value.
        map.put("tabname", String.valueOf(tabname));
        onEvent(context, "home_tab_click", map);
    }

    /**
     * 首页主题的点击
     * @param context
     * @param tid
     */
    public static void onTopicClickEvent(Context context, String tid) {
        HashMap<String, String> map = new HashMap<String, String>();
        // As in onHomeTabClickEvent, a null tid is sent as the text "null"; the reward and normal
        // topic helpers below do the same.
        map.put("tid", String.valueOf(tid));
        onEvent(context, "topic_click", map);
    }

    /**
     * 悬赏主题的点击
     * @param context
     * @param tid
     */
    public static void onRewardTopicEvent(Context context, String tid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", String.valueOf(tid));
        onEvent(context, "reward_topic_click", map);
    }

    /**
     * 普通主题点击
     * @param context
     * @param tid
     */
    public static void onNormalTopicEvent(Context context, String tid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", String.valueOf(tid));
        onEvent(context, "normal_topic_click", map);
    }

    /**
     * 广告点击
     * @param context
     * @param aid
     */
    public static void onAdsClick(Context context, String aid, int pos) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aid", aid);
        // pos goes out as decimal text, so 3 becomes "3".
        map.put("position", String.valueOf(pos));
        onEvent(context, "ads_click", map);
    }

    /**
     * 主题用户选择封面的统计
     * @param context
     * @param tid
     */
    public static void onTopicLivingpickcoverClickevent(Context context, String tid){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        onEvent(context, "topic_livingpickcover_click", map);
    }

    /**
     * 观看直播，结束时的观看时长统计
     * @param context
     * @param startTime
     * @param watchTime
     */
    public static void onLivingWatchTimeEvent(Context context, long startTime, long watchTime, String liveid){
        HashMap<String, String> map = new HashMap<String, String>();
        // Both times go out as the decimal text of the longs exactly as passed; no unit conversion
        // is done here.
        map.put("startTime", String.valueOf(startTime));
        map.put("watchTime", String.valueOf(watchTime));
        map.put("liveid", liveid);
        onEvent(context, "living_watch_time_event", map);
    }

    /**
     * 观看回放视频时长统計
     * @param context 上下文对象
     * @param startTime 观看开始时间
     * @param watchTime 观看时长
     * @param replayid 回放id
     */
    public static void onReplayWatchTimeEvent(Context context, long startTime, long watchTime, String replayid){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("startTime", String.valueOf(startTime));
        map.put("watchTime", String.valueOf(watchTime));
        // Unlike liveid in onLivingWatchTimeEvent, replayid goes through String.valueOf, so null
        // is sent as "null".
        map.put("replayid", String.valueOf(replayid));
        onEvent(context, "replay_watch_time_event", map);
    }

    /************************************ 出图推送统计相关start **************************************/

    /**
     * 出图推送，用户收到推送后的统计
     * @param liveIdtoPush
     */
    public static void onLiveMessageReceived(Context context, int liveIdtoPush) {
        // Event code 1 marks receipt; onLiveMessageDisplayed sends code 2 for the same kind of
        // live id.
        sendPushEvent(context, liveIdtoPush, 1);
    }

    /**
     * 点击通知栏消息的点击统计
     * @param context
     * @param intent
     */
    public static void onLiveMessageDisplayed(Context context, Intent intent) {
        // A missing extra reads as 0, the default given here.
        int live_message_live_id = intent.getIntExtra("live_message_live_id", 0);

        // 0 is treated as no live id, so an intent without the extra, or with 0 in it, reports
        // nothing.
        if (live_message_live_id != 0) {
            sendPushEvent(context, live_message_live_id, 2);
        }
    }

    /**
     * 出图推送的统计上报
     * @param context
     */
    private static void sendPushEvent(Context context, int liveIdtoPush, int event) {
        // String concatenation turns the id into decimal text, so 1024 becomes "1024"; context is
        // not null-checked on this path.
        QHStatAgent.onPushEvent(context, (liveIdtoPush + ""), event);
    }

    /************************************ 出图推送统计相关end **************************************/

    /**
     * 开始一个页面的统计
     * @param context
     * @param page
     */
    public static void onPageStart(Context context, String page) {
        // Logs the page under the pathTracer start tag before forwarding, which leaves a local
        // trace of page entries beside the report.
        LogUtils.d("pathTracer start", page);
        QHStatAgent.onPageStart(context, page);
    }

    /**
     * 结束一个页面的统计
     * @param context
     * @param page
     */
    public static void onPageEnd(Context context, String page) {
        // Mirrors onPageStart with the pathTracer end tag; context is passed on unchecked.
        LogUtils.d("pathTracer end", page);
        QHStatAgent.onPageEnd(context, page);
    }

    /**
     * 上报退出登陆带过来的登陆成功的event
     */
    public static void onLogingSuccessEvent(Context context, String subfix) {
        // String.format inserts subfix as text: "phone" yields "login_success_phone", and null
        // yields "login_success_null". The event carries no attributes.
        String eventName = String.format("login_success_%s", subfix);
        onEvent(context, eventName);
    }

    /**
     * 上报游客激活带过来的激活成功event
     */
    public static void onActiveSuccessEvent(Context context, String subfix) {
        // Uses the same naming scheme with the active_success_ prefix, so "guest" gives
        // "active_success_guest".
        String eventName = String.format("active_success_%s", subfix);
        onEvent(context, eventName);
    }

    /**
     * 直播播放成功的事件
     * @param context
     * @param from
     * @param openId
     * @param uid
     * @param viewerid
     * @param position
     * @param coverURL
     */
    public static void onLivePlayEvent(Context context, String from, String openId, String uid, String viewerid, int position, String coverURL) {
        HashMap<String, String> map = new HashMap<>();

        map.put("from", from);
        // openId is reported under the key playId.
        map.put("playId", openId);
        map.put("uid", uid);
        map.put("viewerid", viewerid);
        map.put("position", String.valueOf(position));
        map.put("coverURL", coverURL);

        // Calendar.getInstance uses the current time in the default time zone, so hour is the
        // local hour from 0 to 23. A play at 21:40 is sent as "21".
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        map.put("hour", String.valueOf(hour));

        onEvent(context, "live_play_success_event", map);
    }

    /**
     * 回放播放的统计
     * @param from
     * @param relateId
     */
    public static void onReplayEvent(Context context, String from, String relateId) {
        HashMap<String, String> param = new HashMap<>();

        // Null arguments are left out of the map rather than stored, so the event may carry two,
        // one or no attributes. The map itself is never null, so onEvent takes the attribute
        // overload.
        if (from != null)
            param.put("from", from);

        if (relateId != null)
            param.put("playId", String.valueOf(relateId));

        onEvent(context, "replay_success_event", param);
    }

    /**
     * 进入详情的统计
     * @param context
     * @param type
     * @param relateId
     * @param uid
     * @param times
     */
    public static void onEnterDetailEvent(Context context, String type, String relateId, String uid, String times){
        HashMap<String, String> param = new HashMap<>();

        param.put("type", type);
        param.put("relateid", relateId);
        param.put("uid", uid);
        param.put("times", times);

        onEvent(context, "detail_enter_event", param);
    }

    /**
     * 进入图片的统计
     * @param context
     * @param relateId
     */
    public static void onEnterImageEvent(Context context, String relateId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("relateId", relateId);
        onEvent(context, "enter_image_event", param);
    }

    /**
     * 进入视频的统计
     * @param context
     * @param relateId
     */
    public static void onEnterVideoEvent(Context context, String relateId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("relateId", relateId);
        onEvent(context, "enter_video_event", param);
    }

    /**
     * 首页列表点击事件、操作事件等的统计
     * @param context
     * @param action
     * @param type
     * @param relateId
     */
    public static void onFeedActionEvent(Context context, String action, String type, String relateId) {
        // The action becomes part of the event name, so "like" gives "feed_list_action_like",
        // while contentType and relateId go in the attributes.
        String eventName = String.format("feed_list_action_%s", action);
        HashMap<String, String> param = new HashMap<>();
        param.put("contentType", type);
        param.put("relateId", relateId);

        onEvent(context, eventName, param);
    }

    /**
     * 直播准备页点击“分享按钮”事件
     * @param context
     * @param channel
     */
    public static void onLivingPrepareShare(Context context, String channel) {
        HashMap<String, String> param = new HashMap<>();
        // The channel argument is reported under the key type.
        param.put("type", channel);
        onEvent(context, "livingprepare_share_content_event", param);
    }

    /**
     * 直播结束页分享功能的统计
     * @param context
     * @param relateid
     * @param type
     */
    public static void onVideoOverShareEvent(Context context, String relateid, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("relateid", relateid);
        param.put("type", type);

        // The event name comes from Events; relateid and type are both stored as passed.
        onEvent(context, Events.VIDEO_OVER_SHARE, param);
    }

    /**
     * 统计分享事件分享成功
     * @param context
     */
    public static void onShareSuccess(Context context, String shareType, String id, int from) {
        // Success, failure and cancel use the same channel, relatedId and from attributes as the
        // older onContentShare; only failure adds errCode.
        HashMap<String, String> param = new HashMap<>();

        param.put("channel", shareType);
        param.put("relatedId", id);
        param.put("from", String.valueOf(from));

        onEvent(context, Events.SHARE_CONTENT_SUCESS, param);
    }

    /**
     * 分享失败的事件，报出各种失败的错误码
     * @param context
     * @param shareType
     * @param id
     * @param from
     * @param errCode
     */
    public static void onShareFailed(Context context, String shareType, String id, int from, String errCode) {
        HashMap<String, String> param = new HashMap<>();

        param.put("channel", shareType);
        param.put("relatedId", id);
        param.put("from", String.valueOf(from));
        param.put("errCode", errCode);

        onEvent(context, Events.SHARE_CONTENT_FAILED, param);
    }

    /**
     * 用户取消分享的事件
     * @param context
     * @param shareType
     * @param id
     * @param from
     */
    public static void onShareCancel(Context context, String shareType, String id, int from) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("channel", shareType);
        param.put("relatedId", id);
        param.put("from", String.valueOf(from));

        onEvent(context, Events.SHARE_CONTENT_CANCEL, param);
    }

    /**
     * 用于推送正反馈的统计
     * @param context
     * @param id
     * @param event
     */
    public static void onPushEvent(Context context, String id, int event, String alert) {

        // Passes the alert text along with the id and event code. Unlike sendPushEvent, the id is
        // already a String and nothing is checked or converted.
        QHStatAgent.onPushEvent(context, id, event, alert);
    }

    /**
     * 收费直播间,私密直播间，记录屏蔽评论事件统计
     * @param liveID 直播ID
     * @param uid 主播ID
     * @param viewerID 屏蔽评论的用户ID
     */
    public static void onRecordCommentsBlock(Context context, String liveID, String uid, String viewerID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liveID", liveID);
        map.put("uid", uid);
        map.put("viewerID", viewerID);

        onEvent(context, "record_comments_block", map);
    }

    /**
     * 收费直播间,私密直播间，记录添加黑名单事件统计
     * @param viewerID 上报为uid
     * @param liveID 上报为viewerID
     */
    public static void onRecordAddBlacklist(Context context, String viewerID, String liveID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", viewerID);
        map.put("viewerID", liveID);

        onEvent(context, "record_add_blacklist", map);
    }

    /**
     * Type codes for onFlyViewClick; any other value makes it return without reporting.
     */
    public static final int FLY_VIEW_CLICK_LIVE = 1;
    public static final int FLY_VIEW_CLICK_WATCH = 2;

    /**
     * 收费直播间,私密直播间，飞屏点击时间统计
     * type 1 ：主播界面点击飞屏， 2观众界面点击飞屏
     * @param uid 上报为liveID
     * @param viewerID 上报为uid
     * @param liveID 上报为viewerID
     */
    public static void onFlyViewClick(Context context, int type, String uid, String viewerID, String liveID) {
        // The type only chooses the event name; the attribute map is the same for host and viewer
        // clicks.
        String eventName = null;
        if (type == FLY_VIEW_CLICK_LIVE) {
            eventName = "record_host_click_feiping";
        } else if (type == FLY_VIEW_CLICK_WATCH) {
            eventName = "record_viewer_click_feiping";
        } else {
            //不可能出现的分支 不做任何反应
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("liveID", uid);
        map.put("uid", viewerID);
        map.put("viewerID", liveID);
        onEvent(context, eventName, map);
    }

    /**
     * 收费直播间,私密直播间，用户点击发送飞屏评论事件
     * @param liveID 主播id
     * @param viewerID 用户id
     * @param type 上报为viewerID
     */
    public static void onRecordFeipingSend(Context context, String liveID, String viewerID, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liveID", liveID);
        map.put("uid", viewerID);
        map.put("viewerID", type);

        onEvent(context, "record_feiping_send", map);
    }

    /**
     * 收费直播间,私密直播间，收到推送
     * @param from
     * @param traceID
     */
    public static void onReceiveNotification(Context context, int from, String traceID) {
        HashMap<String, String> map = new HashMap<>();
        // from is sent as decimal text; the receive, enter and display notification events all use
        // the same from and traceID keys.
        map.put("from", String.valueOf(from));
        map.put("traceID", traceID);

        onEvent(context, "receive_notification", map);
    }

    /**
     * 收费直播间,私密直播间，从推送中进入
     * @param from
     * @param traceID
     */
    public static void onEnterFromNotification(Context context, int from, String traceID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        map.put("traceID", traceID);

        onEvent(context, "enter_from_notification", map);
    }

    /**
     * 收费直播间,私密直播间，展示通知
     * @param from
     * @param traceID
     */
    public static void onDisplayNotification(Context context, int from, String traceID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        map.put("traceID", traceID);

        onEvent(context, "display_notification", map);
    }

    /**
     * 直播播放首帧的时长统计
     * @param context
     * @param network
     * @param timecost
     */
    public static void onLivePlayStartTimecost(Context context, String network, long timecost, String liveId) {
        HashMap<String, String> map = new HashMap<>();

        // timecost is reported as the decimal text of the long, with no unit conversion here.
        map.put("timecost", String.valueOf(timecost));
        map.put("network", network);
        map.put("liveID", liveId);

        onEvent(context, "live_play_start_timecost", map);
    }

    /**
     * 第三方位置的统计
     * @param context
     * @param url
     */
    public static void onLiveBusiness(Context context, String url) {
        HashMap<String, String> map = new HashMap<>();

        map.put("url", url);
        // The event name comes from Events; only the url is attached.
        onEvent(context, Events.LIVE_HUODONGBIAO, map);

    }

    public static void onSecretLiveEvent(Context context, String eventName, String uid, String liveID, long duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // The liveID argument is reported under the key phone, with uid and duration as decimal
        // text; the event name is whatever the caller passes.
        map.put("phone", liveID);
        map.put("duration", String.valueOf(duration));

        onEvent(context, eventName, map);
    }

    /**
     * 视频回放 - 录制 id 按钮
     */
    public static void onPlayRecordClick(Context context, String recordId, String videoId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // recordId goes under liveid and videoId under uid, the same layout used by the snapshot,
        // close and play_record helpers below.
        map.put("liveid", recordId);
        map.put("uid", videoId);

        onEvent(context, "play_record_new_btn_click", map);
    }

    /**
     * 直播 - 截屏按钮点击
     */

    public static void onSnapshotClick(Context context, String livingId, String videoId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", livingId);
        map.put("uid", videoId);

        onEvent(context, "snapshot_btn_click", map);
    }

    /**
     * 直播 - 关闭录制按钮点击
     */
    public static void onCloseRecordVideoClick(Context context, String livingId, String videoId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", livingId);
        map.put("uid", videoId);

        onEvent(context, "play_recording_close_btn_click", map);
    }


    /********************** 视频回放 - 录制 **********************/

    /**
     * 视频回放 - 截屏按钮点击
     */
    public static void onPlayRecordMomentClick(Context context, String recordId, String videoId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);

        onEvent(context, "play_record_mement_click", map);
    }

    /**
     * 视频回放 - 清屏按钮点击
     */
    public static void onPlayRecordSubClick(Context context, String recordId, String videoId) {
        // This helper and onPlayRecordClearScreenClick report the same event name; only the latter
        // adds the clear attribute, taken from its channel argument.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);

        onEvent(context, "play_record_clear_screen_click", map);
    }

    /**
     * 视频回放 - 清屏状态
     */
    public static void onPlayRecordClearScreenClick(Context context, String recordId, String videoId, String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);
        map.put("clear", channel);

        onEvent(context, "play_record_clear_screen_click", map);
    }

    /**
     * 视频回放 - 录制成功
     */
    public static void onPlayRecordSuccess(Context context, String recordId, String videoId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);

        onEvent(context, "play_record_success", map);
    }

    /**
     * 视频回放 - 飞屏发送
     */
    public static void onPlayRecordFlySend(Context context, String recordId, String videoId, String commentId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);
        // commentId is reported under the key videoid.
        map.put("videoid", commentId);

        onEvent(context, "play_record_fly_send", map);
    }

    /**
     * 视频回放 - 飞屏点击
     */
    public static void onPlayRecordFlyClick(Context context, String recordId, String videoId, String authorId, String commentId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("liveid", recordId);
        map.put("uid", videoId);
        // authorId goes under videouserid and commentId under videoid.
        map.put("videouserid", authorId);
        map.put("videoid", commentId);

        onEvent(context, "play_record_fly_click", map);
    }

    /********************** 短视频录制 **********************/

    /**
     * 录制 - 分享 按钮点击
     */
    public static void onCommonRecordShareClick(Context context, String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", channel);

        onEvent(context, "local_record_video_share_button_click", map);
    }

    /**
     * 录制 - 分享成功
     */
    public static void onCommonRecordShareSuccessClick(Context context, String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", channel);

        onEvent(context, "local_record_video_share_success", map);
    }

    /**
     * 录制页面 选择话题
     *
     * @param topic
     */
    public static void onSelectTopicStat(Context context, String topic) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("topic", topic);

        onEvent(context, "local_record_video_select_topic", map);
    }

    /**
     * 录制页面, 总共选择多少次话题
     * @param total_topic
     */
    public static void onSelectTotalTopicStat(Context context, String total_topic) {
        HashMap<String, String> map = new HashMap<String, String>();
        // total_topic is already a String, so valueOf only turns null into "null".
        map.put("totalTopic", String.valueOf(total_topic));
        onEvent(context, "local_record_video_total_select_topic", map);
    }

    public static class Payment {

        /**
         * 返回result，channel和status两个枚举值，请使用Events里面
         * 的PaymentStatus和PaymentChannel里面对应的枚举值
         * @param context
         * @param result
         */
        public static void onPaymentEvent(Context context, Events.PaymentChannel channel, Events.PaymentStatus result) {
            // If either enum is missing, the event is dropped before a map is built; otherwise
            // their constant names are sent as text.
            if(channel == null || result == null) return;

            HashMap<String, String> map = new HashMap<>();
            map.put("channel", channel.name());
            map.put("status", result.name());

            // This is the outer class's static onEvent, so the null-context check still applies.
            onEvent(context, Events.Payment.PAYMENT_EVENT, map);
        }
    }

    public static class LivePlay {

        /**
         * 播放直播的统计
         * @param duration 为单次播放的时长 毫秒单位
         */
        public static void onLivePlayWatchTimeEvent(Context context, String from, String relatedId, long duration) {
            HashMap<String, String> map = new HashMap<>();

            map.put("uid", from);
            map.put("relate_id", relatedId);
            // Integer division truncates to whole seconds: 1999 ms is sent as "1", and anything
            // under 1000 ms as "0".
            map.put("duration", String.valueOf(duration / 1000)); //使用普遍的统计单位 s

            // Goes through onEventEx, so the fixed count, level and plan apply.
            onEventEx(context, Events.LivePlay.LIVEPLAY_WATCH_TIME, map);
        }
    }

    public static class Live {

        /**
         * 直播时长的统计
         * @param duration 为单次直播时长
         */
        public static void onLiveLiveTimeEvent(Context context, String from, String relatedId, boolean hardware, int camera, long duration) {
            HashMap<String, String> map = new HashMap<>();

            map.put("uid", from);
            map.put("relate_id", relatedId);
            // hardware is sent as "true" or "false", and camera as decimal text under the key
            // secret.
            map.put("hardware", String.valueOf(hardware));
            map.put("secret", String.valueOf(camera));
            // Unlike the watch-time helpers, duration is sent as passed, without dividing by 1000.
            map.put("duration", String.valueOf(duration));
            onEventEx(context, Events.Live.LIVE_LIVE_TIME, map);
        }
    }

    public static class Replay {

        /**
         * 播放回放的统计
         * @param duration 为单次播放的时长 毫秒单位
         */
        public static void onReplayWatchTimeEvent(Context context, String from, String relatedId, long duration) {
            HashMap<String, String> map = new HashMap<>();

            map.put("uid", from);
            map.put("relate_id", relatedId);
            // Uses the same truncation as LivePlay, so 2500 ms becomes "2".
            map.put("duration", String.valueOf(duration / 1000)); //使用普遍的统计单位 s

            onEventEx(context, Events.Replay.REPLAY_WATCH_TIME, map);
        }
    }

    public static class Record {

        /**
         *
         * @param context
         * @param from
         * @param relatedId
         * @param duration 毫秒单位
         */
        public static void onRecordWatchTimeEvent(Context context, String from, String relatedId, long duration) {
            HashMap<String, String> map = new HashMap<>();

            map.put("uid", from);
            map.put("relate_id", relatedId);
            map.put("duration", String.valueOf(duration / 1000)); //使用普遍的统计单位 s

            // The event name here is a literal rather than an Events constant; duration is
            // truncated to seconds as in Replay.
            onEventEx(context, "record_watch_time", map);
        }
    }
}
