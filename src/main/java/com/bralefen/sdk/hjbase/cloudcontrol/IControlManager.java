/*
 * Declares the cloud control contract. It holds string keys that name config entries, KEY_LIST,
 * which collects keys into one array, and two entry points: initCloudControl, and getConfig, which
 * fetches the keys it is given. The constants are interface fields, so they are implicitly public,
 * static and final and can be used without an instance.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * 本地缓存与云控制
 */

public interface IControlManager extends KeepProguard {

    /**
     * Included in KEY_LIST, as is the right toast key below.
     */
    String RANK_LEVEL_UPGRADE_HELP_TOAST = "user_rank_level_upgrade_help_toast";
    /**
     * The stored key carries a _1 suffix that the constant name lacks, so lookups must go through
     * this constant rather than a string built from its name.
     */
    String RANK_LEVEL_RIGHT_TOAST = "user_rank_level_right_toast_1";

    /**
     * Listed in KEY_LIST next to the fans, shouli and songli rank keys.
     */
    String TUHAO_RANK_CONFIG = "tuhao_rank_config";

    /**
     * 粉丝榜加载逻辑
     */
    String FANS_RANK_CONFIG = "fans_rank_config";

    /**
     * 送礼榜加载逻辑
     */
    String SONGLI_RANK_CONFIG = "songli_rank_config";

    /**
     * 收礼榜加载逻辑
     */
    String SHOULI_RANK_CONFIG = "shouli_rank_config";

    /**
     * 开启和关闭发红包的开关
     */
    String STR_SEND_REDPACKAGE_SWITCH_CONFIG = "send_redpackage_switch_config";

    /**
     * 直播间热点日志打印开关
     */
    String STR_HOT_LIVE_LOG_SWITCH_CONFIG = "hot_live_log_switch_config";

    /**
     * 私信客服展示开关
     */
    String STR_SIXIN_KEFU_DISPLAY_SWTICH_CONFIG = "sixin_kefu_display";

    /**
     * 背景音乐
     */
    String STR_BACKGROUND_MUSIC = "background_music";

    /**
     * 美颜开关的默认状态
     */
    String STR_BEAUTY_FACE_SWITCH_CONFIG = "beauty_face_switch_config";

    /**
     * 面部美颜值
     */
    String STR_BEAUTY_FACE_VALUE_CONFIG = "beauty_face_value_config";

    /**
     * 强制硬编码
     */
    String STR_HARDWARE_ENCODE = "hardware_encode_switch";

    /**
     * 动态码率
     */
    String STR_ADJUST_DATARATE = "adjust_datarate_switch";

    /**
     * 管家消息
     */
    String STR_ECON_OWNER_NOTICE = "econ_owner_notice";

    /**
     * 直播分享配置
     */
    String STR_SHARE = "share";

    /**
     * 邀请分享
     */
    String STR_SHARE_INVITE = "activity_invite_share";

    /**
     * 首页abtest开关
     */
    String STR_HOME_ABTEST_SWITCH = "abtest1";

    /**
     * 直播封面
     */
    String STR_COVER = "cover";

    /**
     * 是否允许接收邀请
     */
    String STR_INVITE_RECEIVE_SWITCH = "invite_receive_switch";

    /**
     * 邀请好友奖金
     */
    String STR_ACTIVITY_INVITE_MONEY = "activity_invite_money";

    /**
     * 入局声明
     */
    String STR_NEWCOMER_LOCATED_DECLARATION = "newcomer_located_declaration";

    /**
     * 聊天日志开关
     */
    String CHAT_LOG_SWITCH = "chat_log_switch";

    /**
     * Included in KEY_LIST between the chat member join literal and the chat pull message key.
     */
    String LIVE_GIFT_CAPTURE_SWITCH = "live_gift_capture_switch";

    /**
     * 聊天拉取消息配置
     */
    String CHAT_PULL_MESSAGE_SWITCH = "chat_pull_message_switch";

    /**
     * 分类
     */
    String LIVE_CATEGORY_CONFIG = "live_category_config";

    /**
     * 话题列表JSON
     */
    String LIVING_TOPIC_JSON = "living_topic_json";

    /**
     * 封面样式
     */
    String MID_COVER_STYLE = "mid_cover_style";

    /**
     * 分享文案
     */
    String STR_SHARE_CONTENT_FOR_FINISH_VIEWER = "share_content_for_finish_viewer";
    /**
     * With the viewer key above, these keys hold share text for the stages named in their values.
     * All four appear in KEY_LIST, in the reverse of their declaration order here.
     */
    String STR_SHARE_CONTENT_FOR_FINISH_HOST = "share_content_for_finish_host";
    String STR_SHARE_CONTENT_FOR_LIVING = "share_content_for_living";
    String STR_SHARE_CONTENT_FOR_BEFORE_LIVE = "share_content_for_before_live";

    /**
     * 用户访客模式
     */
    String STR_VISITOR_MODE = "visitor_mode";

    /**
     * 币标题
     */
    String STR_ME_HUAJIAOBI_TITLE_CONFIG = "me_huajiaobi_title_config";

    /**
     * 豆标题
     */
    String STR_ME_HUAJIAODOU_TITLE_CONFIG = "me_huajiaodou_title_config";

    /**
     * 特权开关
     */
    String STR_PRIVILEGE_SWITCH_CONFIG = "privilege_switch_config";

    /**
     * 硬解黑名单配置
     */
    String NOT_USE_HW_BLACK_LIST_CONFIG = "not_use_hw_black_list_config";

    /**
     * 是否替换美颜模块
     */
    String STR_USE_QIHOO_FACE_SWITCH_CONFIG = "use_qihoo_face_switch_config";

    /**
     * 发布视频上传的域名列表
     */
    String UPLOAD_S3_HOSTS = "upload_s3_hosts";

    /**
     * 录屏配置
     */
    String WATCH_RECORD_SCREEN_VIDEO_CONFIG = "watch_record_screen_video_config";

    /**
     * Mixes declared constants with keys written as literals that have no constant. Every declared
     * key except STR_COVER is listed. Because getConfig takes its keys as varargs, this whole
     * array can be passed in one call. The array is a shared static field, so changing its entries
     * at runtime would affect every caller.
     */
    String[] KEY_LIST = {
            STR_ECON_OWNER_NOTICE,
            STR_SHARE,
            STR_HARDWARE_ENCODE,
            STR_ADJUST_DATARATE,
            STR_SHARE_INVITE,
            STR_INVITE_RECEIVE_SWITCH,
            STR_ACTIVITY_INVITE_MONEY,
            STR_VISITOR_MODE,
            STR_BACKGROUND_MUSIC,
            CHAT_LOG_SWITCH,
            RANK_LEVEL_RIGHT_TOAST,
            RANK_LEVEL_UPGRADE_HELP_TOAST,
            STR_HOME_ABTEST_SWITCH,
            "chat_member_join_switch",
            LIVE_GIFT_CAPTURE_SWITCH,
            CHAT_PULL_MESSAGE_SWITCH,
            LIVE_CATEGORY_CONFIG,
            "new_money_name_config",
            "live_gift_animation_durtion_config",
            MID_COVER_STYLE,
            STR_SHARE_CONTENT_FOR_BEFORE_LIVE,
            STR_SHARE_CONTENT_FOR_LIVING,
            STR_SHARE_CONTENT_FOR_FINISH_HOST,
            STR_SHARE_CONTENT_FOR_FINISH_VIEWER,
            STR_NEWCOMER_LOCATED_DECLARATION,
            TUHAO_RANK_CONFIG,
            FANS_RANK_CONFIG,
            SHOULI_RANK_CONFIG,
            SONGLI_RANK_CONFIG,
            LIVING_TOPIC_JSON,
            "user_default_signature_config",
            "host_rank_title_config",
            STR_ME_HUAJIAODOU_TITLE_CONFIG,
            STR_ME_HUAJIAOBI_TITLE_CONFIG,
            STR_BEAUTY_FACE_SWITCH_CONFIG,
            STR_BEAUTY_FACE_VALUE_CONFIG,
            "media_setting_avg_bitrate_config",
            "media_setting_max_bitrate_config",
            STR_SEND_REDPACKAGE_SWITCH_CONFIG,
            STR_HOT_LIVE_LOG_SWITCH_CONFIG,
            STR_PRIVILEGE_SWITCH_CONFIG,
            "privilege_30_39_coming_text_config",
            "privilege_40_79_coming_text_config",
            "privilege_80_max_coming_text_config",
            STR_SIXIN_KEFU_DISPLAY_SWTICH_CONFIG,
            "chat_who_coming_merge_value_config",
            "new_level_icon_switch_config",
            "gift_animation_durtion_config_1",
            "gift_animation_durtion_config_2",
            "gift_animation_durtion_config_3",
            STR_USE_QIHOO_FACE_SWITCH_CONFIG,
            NOT_USE_HW_BLACK_LIST_CONFIG,
            UPLOAD_S3_HOSTS,
            WATCH_RECORD_SCREEN_VIDEO_CONFIG,
    };

    /**
     * Takes no arguments, so which keys it covers and what it starts are decided by the
     * implementation.
     */
    void initCloudControl();

    /**
     * Varargs parameter: a String[] such as KEY_LIST can be passed directly, and a call with no
     * arguments gives an empty array rather than null.
     */
    void getConfig(String... key_list);
}
