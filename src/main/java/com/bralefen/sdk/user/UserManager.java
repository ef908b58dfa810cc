/*
 * Singleton front for account operations. Most methods forward to the shared UserHttpManager with
 * a null listener, while static helpers write an AuthorBean into preferences and rebuild one from
 * them. saveUser is the write path used after login, and getAuchorBean reads back part of what it
 * stored. A static flag records whether a login succeeded in this process: onLoginSuccess sets it
 * and loginOut clears it. Changing the avatar takes two requests, chained through
 * AvatarUploadListener.
 */
package com.bralefen.sdk.user;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.VerifiedBean;
import com.bralefen.sdk.hjdata.bean.VerifiedResultBean;
import com.bralefen.sdk.user.blacklist.BlackManager;
import com.bralefen.sdk.user.login.bean.ThirdPartyUserBean;

import java.io.File;
import java.util.Map;

public class UserManager {
    /**
     * Package-visible so AvatarUploadListener can reach it; every forwarding method below does
     * nothing when it is null.
     */
    UserHttpManager httpManager = UserHttpManager.getInstance();

    private static UserManager instance = null;

    /**
     * A plain static field, so it starts false after each process start even when a token is
     * stored.
     */
    public static boolean isLoginSuccess = false;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each build one.
     */
    public synchronized static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Held in memory only; within this class nothing reads it except the getter.
     */
    private ThirdPartyUserBean partnerInfo;

    public ThirdPartyUserBean getPartnerInfo() {
        return partnerInfo;
    }

    public void setPartnerInfo(ThirdPartyUserBean partnerInfo) {
        this.partnerInfo = partnerInfo;
    }

    private UserManager() {
    }

    /**
     * Writes the bean's fields to preferences one key at a time. Empty strings and zero numbers
     * are skipped, so they never erase a stored value: a bean with followers 0 keeps the old
     * follower count. The bean must not be null, because its fields are read without a check.
     */
    public static void saveUser(AuthorBean authorBean) {
        LogUtils.d("UserManager", "saveUser:anchorBean:", authorBean);
        if (!TextUtils.isEmpty(authorBean.uid)) {
            PreferenceManager.setString("uid", authorBean.uid);
        }

        if (!TextUtils.isEmpty(authorBean.token)) {
            PreferenceManager.setString("token", authorBean.token);
        }

        // The signature is stored through UserUtils rather than under a key set here.
        if (!TextUtils.isEmpty(authorBean.sign)) {
            UserUtils.setUserTokenSignature(authorBean.sign);
        }

        if (!TextUtils.isEmpty(authorBean.nickname)) {
            PreferenceManager.setString("nickname", authorBean.nickname);
        }

        if (!TextUtils.isEmpty(authorBean.avatar)) {
            PreferenceManager.setString("avatar", authorBean.avatar);
        }

        if (!TextUtils.isEmpty(authorBean.avatar_l)) {
            PreferenceManager.setString("avatar_1", authorBean.avatar_l);
        }


        if (!TextUtils.isEmpty(authorBean.signature)) {
            PreferenceManager.setString("signature", authorBean.signature);
        }

        if (authorBean.lives != 0) {
            PreferenceManager.setInt("lives", authorBean.lives);
        }

        if (authorBean.praises != 0) {
            PreferenceManager.setInt("praises", authorBean.praises);
        }

        if (authorBean.followings != 0) {
            PreferenceManager.setInt("followings", authorBean.followings);
        }

        if (authorBean.followers != 0) {
            PreferenceManager.setInt("followers", authorBean.followers);
        }

        if (authorBean.watches != 0) {
            PreferenceManager.setInt("watches", authorBean.watches);
        }

        if (!TextUtils.isEmpty(authorBean.type)) {
            PreferenceManager.setString("type", authorBean.type);
        }

        if (!TextUtils.isEmpty(authorBean.source)) {
            PreferenceManager.setString("source", authorBean.source);
        }

        if (!TextUtils.isEmpty(authorBean.qrcode)) {
            PreferenceManager.setString("qrcode", authorBean.qrcode);
        }

        // Only a true flag is written, so a later bean with isnew false leaves a stored true in
        // place.
        if (authorBean.isnew) {
            UserUtils.setIsNewUser(authorBean.isnew);
        }

        // Unlike the fields above, these two booleans are written on every call, false included.
        PreferenceManager.setBoolean("haspass", authorBean.haspass);
        PreferenceManager.setBoolean("verified", authorBean.verified);

        // Notification and message options are stored only when the bean carries a profiles
        // object; otherwise the previous options stay.
        if (authorBean.profiles != null) {
            PreferenceManager.setBoolean("option_follow", authorBean.profiles.getOptionFollow());
            PreferenceManager.setBoolean("option_dnd", authorBean.profiles.getOptionDnd());
            PreferenceManager.setBoolean("option_notice", authorBean.profiles.getOptionNotice());
            PreferenceManager.setBoolean("option_reply", authorBean.profiles.getOptionReply());
            PreferenceManager.setBoolean("option_message", authorBean.profiles.getOptionOfficial());
            PreferenceManager.setBoolean("option_sixin", authorBean.profiles.getOptionSiXin());
            PreferenceManager.setString("timezone", authorBean.profiles.timezone);
            PreferenceManager.setBoolean("option_followed_sixin", authorBean.profiles.getOptionFollowedSiXin());
        }
        // Verification data is always written: a bean without verifiedinfo resets the type to 0,
        // the name and credentials to empty, and official to false.
        if (authorBean.verifiedinfo != null) {
            PreferenceManager.setInt("verifiedtype", authorBean.getVerifiedType());
            PreferenceManager.setString("realname", authorBean.getVerifiedName());
            PreferenceManager.setString("credentials", authorBean.getVerifiedDes());
            PreferenceManager.setBoolean("official", authorBean.isOfficial());
        } else {
            PreferenceManager.setInt("verifiedtype", 0);
            PreferenceManager.setString("realname", "");
            PreferenceManager.setString("credentials", "");
            PreferenceManager.setBoolean("official", false);
        }
        if (!TextUtils.isEmpty(authorBean.gender)) {
            PreferenceManager.setString("gender", authorBean.gender);
        }
        if (!TextUtils.isEmpty(authorBean.astro)) {
            PreferenceManager.setString("astro", authorBean.astro);
        }
        if (!TextUtils.isEmpty(authorBean.location)) {
            PreferenceManager.setString("location", authorBean.location);
        }

        // Level and exp likewise skip 0, so a value of 0 is never stored over an earlier one.
        if (authorBean.level != 0) {
            UserUtils.setUserLevel(authorBean.level);
        }

        // Only the presence of medal is checked; the value stored comes from getTuHaoMedal().
        if (authorBean.medal != null) {
            setUserTuHaoMedal(authorBean.getTuHaoMedal());
        }

        if(authorBean.exp != 0){
            UserUtils.setUserExp(authorBean.exp);
        }
        // Writes the same two keys as setUserVerifiedResult, and only when a result is present.
        if (authorBean.verifiedresult != null) {
            PreferenceManager.setInt("verifiedresultstatus", authorBean.verifiedresult.status);
            PreferenceManager.setString("verifiedresulturl", authorBean.verifiedresult.url);
        }
        if (!TextUtils.isEmpty(authorBean.usign)) {
            UserUtils.setUserUsign(authorBean.usign);
        }
    }

    /**
     * Shared with saveUser; writes the medal under its own key with no range check.
     */
    public static void setUserTuHaoMedal(int medal) {
        PreferenceManager.setInt("tuhao_medal", medal);
    }

    /**
     * A null item is ignored and leaves the stored status and url unchanged.
     */
    public static void setUserVerifiedResult(VerifiedResultBean item) {
        if (item != null) {
            PreferenceManager.setInt("verifiedresultstatus", item.status);
            PreferenceManager.setString("verifiedresulturl", item.url);
        }
    }

    /**
     * Rebuilds a partial AuthorBean from stored values: uid, nickname, avatar and signature, plus
     * type, credentials and real name when the stored verified flag is true. Returns null when
     * UserUtils reports no login. Counts, options and level are not filled in.
     */
    public static AuthorBean getAuchorBean() {
        AuthorBean authorBean = null;
        if (UserUtils.isLogin()) {
            authorBean = new AuthorBean();
            authorBean.uid = UserUtils.getUserId();
            authorBean.nickname = UserUtils.getUserNickname();
            authorBean.avatar = UserUtils.getUserAvatar();
            authorBean.signature = UserUtils.getUserSignture();
            if (UserUtils.getVerified()) {
                authorBean.verifiedinfo = new VerifiedBean();
                authorBean.verifiedinfo.type = UserUtils.getVerifiedType();
                authorBean.verifiedinfo.credentials = UserUtils.getUserVerifiedDes();
                authorBean.verifiedinfo.realname = UserUtils.getUserVerifiedName();
            }
        }
        return authorBean;
    }

    /**
     * Starts fast login with no outer listener of its own.
     */
    public void fastLogin() {
        if (httpManager != null) {
            httpManager.fastLogin(null);
        }
    }
    public void active(final String password, final String sn, final String token) {
        if (httpManager != null) {
            httpManager.active(password, sn, token,null);
        }
    }
    /**
     * The flag is cleared even when httpManager is null, so isLogin() returns false whatever
     * happens to the request.
     */
    public void loginOut(int tag) {
        if (httpManager != null) {
            httpManager.loginOut(tag);
        }
        isLoginSuccess = false;
    }

    public void getMobileCode(String mobile, String ext) {
        if (httpManager != null) {
            httpManager.getMobileCode(mobile, ext, null);
        }
    }

    public void getMobileCodeNew(String mobile, String ext, String source) {
        if (httpManager != null) {
            httpManager.getMobileCodeNew(mobile, ext, source, null);
        }
    }

    /**
     * The json string is passed on as given; the callback goes in the third argument and the
     * second is null.
     */
    public void modifyUser(final String json,
                           PartnerResultCallback<AuthorBean> listener) {
        if (httpManager != null) {
            httpManager.modifyUser(json, null, listener);
        }
    }

    /**
     * Only uploads the file here. AvatarUploadListener then sends the returned url as a user
     * update and reports to listener, so listener fires once, either for the update or for the
     * first failure.
     */
    public void modifyUserAvatar(final File avatarImg,
                                 PartnerResultCallback<AuthorBean> listener) {
        if (httpManager != null) {
            httpManager.uploadUserAvatar(avatarImg, new AvatarUploadListener(this, listener));

        }
    }

    /**
     * One of the few forwarders that passes the caller's listener through.
     */
    public void getUser(String relateId, ModelRequestListener reqListener) {
        if (httpManager != null) {
            httpManager.getUser(relateId, reqListener);
        }
    }

    /**
     * Checks the in-memory blacklist first: for a blacklisted relateId it shows a short toast
     * saying the user is in your blacklist, and no follow request is sent.
     */
    public void followUser(String relateId, String source) {
        if(BlackManager.getInstance().isUserBlackedByMeFromSet(relateId)){
            ToastUtils.showShort(AppConfig.getAppContext(), "该用户已在你的黑名单中，无法关注");
            return;
        }
        if (httpManager != null) {
            httpManager.followUser(relateId, source, null);
        }
    }

    /**
     * uids is passed through as one string, and the caller's listener receives the result.
     */
    public void followMulti(String uids, ModelRequestListener reqListener) {
        if (httpManager != null) {
            httpManager.followMulti(uids, reqListener);
        }
    }

    /**
     * Like most of the forwarders below, this passes a null listener, so the caller gets no direct
     * callback.
     */
    public void followCancel(String relateId) {
        if (httpManager != null) {
            httpManager.followCancel(relateId, null);
        }
    }

    /**
     * The params are handed on as given; no key is checked here.
     */
    public void settings(Map<String, String> params) {
        if (httpManager != null) {
            httpManager.settings(params, null);
        }
    }

    public void reportUser(String relateId, String category) {
        if (httpManager != null) {
            httpManager.reportUser(relateId, category, null);
        }
    }

    public void reportFeed(String relateId, String category) {
        if (httpManager != null) {
            httpManager.reportFeed(relateId, category, null);
        }
    }

    public void forward(String relateId) {
        if (httpManager != null) {
            httpManager.forward(relateId, null);
        }
    }

    public void addFavorite(String relateId) {
        if (httpManager != null) {
            httpManager.addFavorite(relateId, null);
        }
    }

    public void register(String mobile, String pass, String code, String nick, String avator) {
        if (httpManager != null) {
            httpManager.register(mobile, pass, code, nick, avator, null);
        }
    }

    public void login(String mobile, String pass, final String ext) {
        if (httpManager != null) {
            httpManager.login(mobile, pass, ext, null);
        }
    }

    /**
     * The two captcha variants map to separate UserHttpManager calls, and neither passes a
     * listener.
     */
    public void getCaptcha(String mobile) {
        if (httpManager != null) {
            httpManager.getCaptcha(mobile, null);
        }
    }

    public void getCaptchaNew(String mobile) {
        if (httpManager != null) {
            httpManager.getCaptchaNew(mobile, null);
        }
    }


    public void resetPassword(String mobile, String newPass, String vcode) {
        if (httpManager != null) {
            httpManager.resetPassword(mobile, newPass, vcode, null);
        }
    }

    public void setPassword(String pass) {
        if (httpManager != null) {
            httpManager.setPassword(pass, null);
        }
    }

    public void modPassword(String oldPass, String newPass) {
        if (httpManager != null) {
            httpManager.modPassword(oldPass, newPass, null);
        }
    }

    public void bind(String agent, String fuid, String account, String name) {
        if (httpManager != null) {
            httpManager.bind(agent, fuid, account, name, null);
        }
    }


    public void getBinds() {
        if (httpManager != null) {
            httpManager.getBinds(null);
        }
    }

    public void unbind(String agent, String uid) {
        if (httpManager != null) {
            httpManager.unbind(agent, uid, null);
        }
    }

    public void changeMobile(String oldMobile, String newMobile, String vcode) {
        if (httpManager != null) {
            httpManager.changeMobile(oldMobile, newMobile, vcode, null);
        }
    }

    public void getVerifiedInfo() {
        if (httpManager != null) {
            httpManager.getVerifiedInfo(null);
        }
    }

    /**
     * Eight strings are forwarded in this order; because they all share one type, swapping two of
     * them still compiles but sends the wrong fields.
     */
    public void modifyVerifiedInfo(String realname, String credentials, String type,
                                   String des, String obverseUrl, String negativeUrl,
                                   String handUrl, String authorUid) {
        if (httpManager != null) {
            httpManager.modifyVerifiedInfo(realname, credentials, type, des, obverseUrl, negativeUrl, handUrl, authorUid, null);
        }
    }

    public void checkNickname(String nickname) {
        if (httpManager != null) {
            httpManager.checkNickname(nickname, null);
        }
    }

    public void setOptionNotice(String tag, String status) {
        if (httpManager != null) {
            httpManager.setOptionNotice(tag, status, null);
        }
    }
    /**
     * Called by FastLoginListener after a fast-login success; within this class only loginOut
     * resets the flag.
     */
    public static void onLoginSuccess() {
        UserManager.isLoginSuccess = true;
    }
    /**
     * Reports only the in-memory flag, not UserUtils.isLogin(), which is what getAuchorBean
     * consults.
     */
    public static boolean isLogin(){
        return isLoginSuccess;
    }
}
