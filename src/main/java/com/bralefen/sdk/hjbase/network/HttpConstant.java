/*
 * Endpoint URLs as string constants, each made of the shared base plus a module and a method name,
 * grouped into nested classes by feature. All are compile-time constants, so javac folds each
 * concatenation and copies the finished string into every class that reads it. A change to SDK_API
 * or any entry reaches callers only after they are recompiled. Group names do not always match the
 * URL module: Login uses user, WALLET uses payment, RANK uses live, Other uses common, and REPLY
 * sits in the feed module.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * SDK 接口地址，都在 SDK_API 上：SDK_API + sdk_module=<模块>&sdk_method=<组.方法>．地址已含 "?"，
 * 调用者可以接着加 "&参数"．
 */
public class HttpConstant {

    /**
     * Ends right after sdk_module=, so each entry must start with the bare module name followed by
     * &sdk_method=. A leading '&' or '?' in an entry would break the query.
     */
    public static final String SDK_API = "http://api.open.liveapp.example/api/?sdk_module=";

    /**
     * Feed endpoints: all except getVideos use module feed with a feed.<name> method.
     */
    public static class FEED {
        public static final String commentFeed = SDK_API + "feed&sdk_method=feed.commentFeed";
        public static final String delFeed = SDK_API + "feed&sdk_method=feed.delFeed";
        public static final String feeds = SDK_API + "feed&sdk_method=feed.feeds";
        public static final String getFeed = SDK_API + "feed&sdk_method=feed.getFeed";
        public static final String getFeeds = SDK_API + "feed&sdk_method=feed.getFeeds";
        public static final String getUserFeeds = SDK_API + "feed&sdk_method=feed.getUserFeeds";
        /**
         * The only entry here sent to the live module. Its method part is live/getVideos, with a
         * slash instead of the group.method form used elsewhere.
         */
        public static final String getVideos = SDK_API + "live&sdk_method=live/getVideos";
        /**
         * Constant names mix styles (ImagePlay, MOMENT_COUNT, commentFeed), while the method parts
         * stay camel case. Renaming a constant leaves the URL unchanged but breaks every caller.
         */
        public static final String ImagePlay = SDK_API + "feed&sdk_method=feed.imagePlay";
        public static final String livePause = SDK_API + "feed&sdk_method=feed.livePause";
        public static final String liveResume = SDK_API + "feed&sdk_method=feed.liveResume";
        public static final String liveStart = SDK_API + "feed&sdk_method=feed.liveStart";
        public static final String liveStop = SDK_API + "feed&sdk_method=feed.liveStop";
        public static final String MOMENT_COUNT = SDK_API + "feed&sdk_method=feed.momentCount";
        public static final String MOMENT_LIST = SDK_API + "feed&sdk_method=feed.momentList";
        public static final String praiseFeed = SDK_API + "feed&sdk_method=feed.praiseFeed";
        public static final String videoPlay = SDK_API + "feed&sdk_method=feed.videoPlay";
    }

    /**
     * Reply endpoints use the feed module but call reply.* methods, so the module and the method
     * group differ here.
     */
    public static class REPLY {
        public static final String deleteReply = SDK_API + "feed&sdk_method=reply.deleteReply";
        public static final String getReplies = SDK_API + "feed&sdk_method=reply.getReplies";
        /**
         * These two are plain type labels, not URLs. They are not built from SDK_API and hold just
         * "image" and "video".
         */
        public static final String reply_Type_pic = "image";
        public static final String reply_Type_video = "video";
        public static final String reportReply = SDK_API + "feed&sdk_method=reply.reportReply";
        public static final String sendReply = SDK_API + "feed&sdk_method=reply.sendReply";
    }

    /**
     * Whatever its name says, this group covers the whole user module with user.* methods: login
     * and registration, passwords, follows, blacklist, bindings, profile and reports.
     */
    public static class Login {
        public static final String active = SDK_API + "user&sdk_method=user.active";
        public static final String addFavorite = SDK_API + "user&sdk_method=user.addFavorite";
        public static final String bind = SDK_API + "user&sdk_method=user.bind";
        public static final String blackCancelUser = SDK_API + "user&sdk_method=user.blackCancelUser";
        public static final String blackList = SDK_API + "user&sdk_method=user.blackList";
        public static final String blackUser = SDK_API + "user&sdk_method=user.blackUser";
        public static final String captcha = SDK_API + "user&sdk_method=user.captcha";
        public static final String changeMobile = SDK_API + "user&sdk_method=user.changeMobile";
        public static final String checkNickname = SDK_API + "user&sdk_method=user.checkNickname";
        public static final String fastLogin = SDK_API + "user&sdk_method=user.fastLogin";
        public static final String followCancel = SDK_API + "user&sdk_method=user.followCancel";
        public static final String followMulti = SDK_API + "user&sdk_method=user.followMulti";
        public static final String followUser = SDK_API + "user&sdk_method=user.followUser";
        public static final String forward = SDK_API + "user&sdk_method=user.forward";
        public static final String getBinds = SDK_API + "user&sdk_method=user.getBinds";
        public static final String getCode = SDK_API + "user&sdk_method=user.getCode";
        public static final String getFollowers = SDK_API + "user&sdk_method=user.getFollowers";
        public static final String getFollowings = SDK_API + "user&sdk_method=user.getFollowings";
        public static final String getMe = SDK_API + "user&sdk_method=user.getMe";
        public static final String getTagFeeds = SDK_API + "user&sdk_method=user.getTagFeeds";
        public static final String getUser = SDK_API + "user&sdk_method=user.getUser";
        public static final String getUserFollowers = SDK_API + "user&sdk_method=user.getUserFollowers";
        public static final String getUserFollowings = SDK_API + "user&sdk_method=user.getUserFollowings";
        public static final String getVerifiedInfo = SDK_API + "user&sdk_method=user.getVerifiedInfo";
        public static final String kickUser = SDK_API + "user&sdk_method=user.kickUser";
        public static final String login = SDK_API + "user&sdk_method=user.login";
        public static final String modifyUser = SDK_API + "user&sdk_method=user.modifyUser";
        public static final String modifyVerifiedInfo = SDK_API + "user&sdk_method=user.modifyVerifiedInfo";
        public static final String modPassword = SDK_API + "user&sdk_method=user.modPassword";
        public static final String optionNotice = SDK_API + "user&sdk_method=user.optionNotice";
        public static final String qihooActive = SDK_API + "user&sdk_method=user.qihooActive";
        public static final String register = SDK_API + "user&sdk_method=user.register";
        public static final String reportFeed = SDK_API + "user&sdk_method=user.reportFeed";
        public static final String reportUser = SDK_API + "user&sdk_method=user.reportUser";
        public static final String resetPassword = SDK_API + "user&sdk_method=user.resetPassword";
        public static final String setPassword = SDK_API + "user&sdk_method=user.setPassword";
        public static final String settings = SDK_API + "user&sdk_method=user.settings";
        public static final String silenceUser = SDK_API + "user&sdk_method=user.silenceUser";
        public static final String unbind = SDK_API + "user&sdk_method=user.unbind";
    }

    /**
     * Shared endpoints under the common module, such as configuration, location, share info and
     * image upload.
     */
    public static class Other {
        public static final String cloudControl = SDK_API + "common&sdk_method=common.cloudControl";
        public static final String faceuConfig = SDK_API + "common&sdk_method=common.faceuConfig";
        public static final String getShareInfo = SDK_API + "common&sdk_method=common.getShareInfo";
        public static final String location = SDK_API + "common&sdk_method=common.location";
        public static final String pluginConfig = SDK_API + "common&sdk_method=common.pluginConfig";
        public static final String resourceConfig = SDK_API + "common&sdk_method=common.resourceConfig";
        public static final String uploadImage = SDK_API + "common&sdk_method=common.uploadImage";
    }

    /**
     * The module is payment, while every method sits in the wallet group.
     */
    public static class WALLET {
        public static final String chargeSessionKey = SDK_API + "payment&sdk_method=wallet.chargeSessionKey";
        public static final String doPartnerCharge = SDK_API + "payment&sdk_method=wallet.doPartnerCharge";
        public static final String flyComment = SDK_API + "payment&sdk_method=wallet.flyComment";
        public static final String getChargePack = SDK_API + "payment&sdk_method=wallet.getChargePack";
        public static final String getGiftList = SDK_API + "payment&sdk_method=wallet.getGiftList";
        public static final String getRedPacket = SDK_API + "payment&sdk_method=wallet.getRedPacket";
        public static final String getUserPocket = SDK_API + "payment&sdk_method=wallet.getUserPocket";
        public static final String getWallet = SDK_API + "payment&sdk_method=wallet.getWallet";
        public static final String grabRedPacket = SDK_API + "payment&sdk_method=wallet.grabRedPacket";
        public static final String partnerChargePack = SDK_API + "payment&sdk_method=wallet.partnerChargePack";
        public static final String sendAuchorRedPacket = SDK_API + "payment&sdk_method=wallet.sendAuchorRedPacket";
        public static final String sendGift = SDK_API + "payment&sdk_method=wallet.sendGift";
        public static final String sendRedPacket = SDK_API + "payment&sdk_method=wallet.sendRedPacket";
    }

    /**
     * Rank methods go to the live module rather than a module of their own.
     */
    public static class RANK {
        public static final String disGiftSend = SDK_API + "live&sdk_method=rank.disGiftSend";
        public static final String getAuthorRank = SDK_API + "live&sdk_method=rank.getAuthorRank";
        public static final String getShareRank = SDK_API + "live&sdk_method=rank.getShareRank";
    }

    /**
     * TASK and ACTIVITY each hold one endpoint, in a module of the same name as its method group.
     */
    public static class TASK {
        public static final String exeTask = SDK_API + "task&sdk_method=task.exeTask";
    }

    public static class ACTIVITY {
        public static final String LiveIconLabel = SDK_API + "activity&sdk_method=activity.liveIconLabel";
    }
}
