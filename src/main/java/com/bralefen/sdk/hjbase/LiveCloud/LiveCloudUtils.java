/*
 * Builds LiveCloudConfig objects for three cases: pushing a live stream, playing a live stream,
 * and replaying a recorded URL. All three fill the same fields: version, a user id that falls back
 * to "00000000" when nobody is logged in, the device id, the network type, and a session id made
 * fresh on each call. They differ in cid, the session prefix, sn, and where the sign comes from.
 */
package com.bralefen.sdk.hjbase.LiveCloud;

import android.content.Context;

import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.utils.DeviceUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;

import java.util.Random;

public class LiveCloudUtils {

    public static LiveCloudConfig getLiveConfig(Context context) {
        LiveCloudConfig mediaSettings = new LiveCloudConfig();
        mediaSettings.setCid("live_demoapp_v2");
        mediaSettings.setVer(AppEnv.getVersionName());
        if (UserUtils.isLogin()) {
            mediaSettings.setUid(UserUtils.getUserId());
        } else {
            mediaSettings.setUid("00000000");// 不登陆状态
        }

        mediaSettings.setBid("demoapp");
        // The session id is the MD5 of the current millisecond time joined with a random int,
        // prefixed with record_, so two calls in the same millisecond still almost always differ.
        String seb = MD5.encryptMD5((String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        mediaSettings.setSid("record_" + seb);
        mediaSettings.setMid(DeviceUtils.getDeviceIdForHJ());
        mediaSettings.setNet(NetworkUtils.getNetWorkTypeToString(context));
        mediaSettings.setSn("");// 直播推流此处为空
        // The sign is the user's stored usign, not one computed here.
        mediaSettings.setSign(UserUtils.getUserUsign());

        return mediaSettings;
    }

    /**
     * For playback the caller supplies both the play URL, which is set as sn, and a ready-made
     * sign; apart from these, only the sid prefix liveplay_ differs from the push setup.
     */
    public static LiveCloudConfig getLivePlayConfig(Context context,String playurl,String sign) {
        LiveCloudConfig mediaSettings = new LiveCloudConfig();
        mediaSettings.setCid("live_demoapp_v2");
        mediaSettings.setVer(AppEnv.getVersionName());
        if (UserUtils.isLogin()) {
            mediaSettings.setUid(UserUtils.getUserId());
        } else {
            mediaSettings.setUid("00000000");// 不登陆状态
        }

        mediaSettings.setBid("demoapp");
        String seb = MD5.encryptMD5((String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        mediaSettings.setSid("liveplay_" + seb);
        mediaSettings.setMid(DeviceUtils.getDeviceIdForHJ());
        mediaSettings.setNet(NetworkUtils.getNetWorkTypeToString(context));
        mediaSettings.setSn(playurl);
        mediaSettings.setSign(sign);

        return mediaSettings;
    }

    public static LiveCloudConfig getReplayConfig(Context context,String url) {
        LiveCloudConfig mediaSettings = new LiveCloudConfig();
        // Replay uses its own cid, and it signs the request locally instead of taking a sign from
        // the caller.
        mediaSettings.setCid("huikan_demoapp");
        String uid = "00000000";// 不登陆状态
        if (UserUtils.isLogin()) {
            uid = UserUtils.getUserId();
        }
        mediaSettings.setUid(uid);
        mediaSettings.setVer(AppEnv.getVersionName());

        // One timestamp in seconds feeds both the signed string and setTs, so the two always
        // match.
        String ts = String
                .valueOf(System.currentTimeMillis() / 1000);
        // The signed text joins channel, sn (the replay URL), ts and a fixed key in that order;
        // changing any piece or its order changes the MD5 sign.
        String hzmdString = "channel_"
                + "_huikan_demoapp"
                + "sn__"
                + url
                + "ts__"
                + ts
                + "key_"
                + "SIGN_KEY_PLACEHOLDER";

        String sign = MD5.encryptMD5(hzmdString);
        mediaSettings.setSign(sign);
        mediaSettings.setTs(ts);
        // A fresh m3u8_ session id, built the same way as in the other two methods.
        String seb = MD5.encryptMD5((String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        mediaSettings.setSid("m3u8_" + seb);

        mediaSettings.setMid(DeviceUtils.getDeviceIdForHJ());
        mediaSettings.setNet(NetworkUtils.getNetWorkTypeToString(context));
        mediaSettings.setSn(url);
        mediaSettings.setBid("demoapp");


        return mediaSettings;
    }
}
