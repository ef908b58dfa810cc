/*
 * Lets a partner take over sharing: one method for a broadcast and one for an H5 page, each given
 * the activity, a Bundle of details and a callback to report the outcome. The constants name the
 * Bundle keys and the type and target values that describe what is shared.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;
import android.os.Bundle;

public interface ShareActionCallback extends PartnerCallback{

    /**
     * Bundle keys describing a shared broadcast.
     */
    public static final String KEY_LIVE_TYPE = "type";
    public static final String KEY_UID = "UID";
    public static final String KEY_LVIEID = "liveID";
    public static final String KEY_AUTHOR_UID = "authorUID";
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUTHOR_NICK = "authorNick";
    public static final String KEY_COVER = "cover";
    public static final String KEY_VIDEO_URL = "videoUrl";
    public static final String KEY_SN = "sn";

    /**
     * KEY_H5_TITLE and KEY_TITLE are both "title", so one Bundle cannot carry separate values for
     * them.
     */
    public static final String KEY_H5_TITLE = "title";
    public static final String KEY_H5_DESC = "desc";
    public static final String KEY_H5_SHARETO = "shareto";
    public static final String KEY_H5_URL = "url";
    public static final String KEY_H5_IMAGEURL = "imageUrl";
    public static final String KEY_H5_RELATEID = "releateId";

    public static final int SHARE_LIVE_TYPE_LIVE = 1;
    public static final int SHARE_LIVE_TYPE_REPLAY = 2;

    public static final String H5_SHARE_TO_ALL = "all";
    public static final String H5_SHARE_TO_WECHAT = "wechat";
    public static final String H5_SHARE_TO_MOMENT = "moment";
    public static final String H5_SHARE_TO_QQ = "qq";
    public static final String H5_SHARE_TO_QZONE = "qzone";
    public static final String H5_SHARE_TO_SINA = "sina";

    /**
     * 第三方自定义分享
     *
     * @param context
     * @param info
     * @param callback
     */
    void onCustomShare(final Activity context, final Bundle info, final PartnerResultCallback<Object> callback);

    /**
     * 第三方自定义的H5分享
     *
     * @param context
     * @param info
     * @param callback
     */
    void onCustomH5Share(final Activity context, final Bundle info, final PartnerResultCallback<Object> callback);
}
