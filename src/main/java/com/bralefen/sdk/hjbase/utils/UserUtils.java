/*
 * Keeps the current user's profile, login credentials, guest id and notification settings as
 * key-value preferences, each reached through static getter and setter pairs over
 * PreferenceManager. Login state comes from the stored token alone. clearUser wipes the profile
 * and notification keys and then makes sure a guest id is still stored. A guest id is built lazily
 * from the clock and a CRC32 of the device id when none is stored. Clipboard helpers copy text
 * through the system service and report the outcome with a toast.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;

import java.util.zip.CRC32;

/**
 * All members are static and no instance state exists; every value lives in the preferences under
 * the key constants below.
 */
public class UserUtils {
    /**
     * Format pattern with one %s slot, filled with a user id by getUserSite.
     */
    public static final String USER_SITE_TEMPLATE = "http://www.liveshow.example/p/%s";
    public final static String THIRDPARTY_ID_KEY = "thirdparty_id";
    public final static String THIRDPARTY_TOKEN_KEY = "thirdparty_token";

    /**
     * Preference keys for profile fields. clearUser removes most of them, but USER_OFFICIAL,
     * USER_TIMEZONE, USER_TUHAO_MEDAL and USER_YOUKE_UID are not among its removals.
     */
    public static final String USER_ID = "uid";
    public static final String USER_TOKEN = "token";
    public static final String USER_TOKEN_SIGNATURE = "token_signature";
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_AVATAR = "avatar";
    public static final String USER_AVATAR_1 = "avatar_1";
    public static final String USER_SIGNTURE = "signature";
    public static final String USER_LIVES = "lives";
    public static final String USER_LEVEL = "level";
    public static final String USER_EXP = "exp";
    public static final String USER_PRAISE = "praises";
    public static final String USER_FOCUS = "followings";
    public static final String USER_FANS = "followers";
    public static final String USER_WATCHERS = "watches";
    public static final String USER_TYPE = "type";
    public static final String USER_NEW = "isnew";
    public static final String USER_VERIFIED = "verified";
    public static final String USER_VERIFIEDTYPE = "verifiedtype";
    public static final String USER_YOUKE_UID = "youkeuid";
    public static final String USER_REALNAME = "realname";
    public static final String USER_CREDENTIALS = "credentials";
    public static final String USER_GENDER = "gender";
    public static final String USER_USIGN = "usign";
    public static final String USER_LOCATION = "location";
    public static final String USER_OFFICIAL = "official";
    public static final String USER_ASTRO = "astro";
    public static final String USER_VERIFIED_RESULT_STATUS = "verifiedresultstatus";
    public static final String USER_VERIFIED_RESULT_URL = "verifiedresulturl";
    public static final String USER_PHONE_NUMBER = "phone_number";
    public static final String USER_TIMEZONE = "timezone";
    public static final String USER_TUHAO_MEDAL = "tuhao_medal";


    /**
     * Keys for notification switches. When a key is absent, the getters below supply different
     * defaults: sound, follow, do-not-disturb, reply and official fall back to true, while notice
     * and followed private messages fall back to false.
     */
    public static final String SETTING_SOUND = "setting_sound";
    public static final String SETTING_NOTIFY_FOLLOW = "option_follow";
    public static final String SETTING_NOTIFY_NOTROUBLE = "option_dnd";
    public static final String SETTING_NOTIFY_NOTICE = "option_notice";
    public static final String SETTING_NOTIFY_SIXIN = "option_sixin";
    public static final String SETTING_FOLLOWED_SIXIN = "option_followed_sixin";
    public static final String SETTING_NOTIFY_REPLY = "option_reply";
    public static final String SETTING_NOTIFY_OFFICIAL = "option_message";


    public static final String USER_QRCODE = "qrcode";

	public static String getUserPhoneNumber() {
		return PreferenceManager.getString(USER_PHONE_NUMBER);
	}

	public static void setUserPhoneNumber(String phoneNumber) {
		PreferenceManager.setString(USER_PHONE_NUMBER,phoneNumber);
	}
	
	public static int getUserLevel() {
		return PreferenceManager.getInt(USER_LEVEL, 0);
	}

	public static void setUserLevel(int level) {
		PreferenceManager.setInt(USER_LEVEL, level);
	}

	public static long getUserExp() {
		return PreferenceManager.getLong(USER_EXP, 0);
	}
	
	public static String getUserUsign() {
		return PreferenceManager.getString(USER_USIGN);
	}

	public static void setUserUsign(String string) {
		PreferenceManager.setString(USER_USIGN, string);
	}

	public static void setUserExp(long exp) {
		PreferenceManager.setLong(USER_EXP, exp);
	}


	/**
	 * Falls back to false when never stored. clearUser removes this key whatever its errno.
	 */
	public static boolean getIsNewUser() {
		return PreferenceManager.getBoolean(USER_NEW, false);
	}


	public static void setIsNewUser(boolean isnew) {
		 PreferenceManager.setBoolean(USER_NEW, isnew);
	}
	public static String getUserSource() {
		return PreferenceManager.getString(USER_SOURCE);
	}

	public static void setUserSource(String source) {
		PreferenceManager.setString(USER_SOURCE, source);
	}

	/**
	 * Declared below its use in the methods above, which Java allows for a static field referenced
	 * inside method bodies.
	 */
	public static final String USER_SOURCE = "source";

	/**
	 * Along with USER_SOURCE and USER_PHONE_NUMBER, this key is removed by clearUser only when
	 * errno is 0.
	 */
	public static final String USER_HASPWD = "haspass";

	public static boolean hasPassword() {
		return PreferenceManager.getBoolean(USER_HASPWD, false);
	}

	public static void setHasPassword(boolean hasPwd) {
		PreferenceManager.setBoolean(USER_HASPWD, hasPwd);
	}

	public static final String USER_VERIFIED_HIDEREALNAME = "hide_realname";
	public static final String USER_VERIFIED_HIDECREDENTIALS= "hide_credentials";

	public static boolean getVerifiedHideRealName() {
		return PreferenceManager.getBoolean(USER_VERIFIED_HIDEREALNAME, false);
	}

	public static void setVerifiedHideRealName(boolean hideRealName) {
		PreferenceManager.setBoolean(USER_VERIFIED_HIDEREALNAME, hideRealName);
	}

	public static boolean getVerifiedHideCerdentials() {
		return PreferenceManager.getBoolean(USER_VERIFIED_HIDECREDENTIALS, false);
	}

	public static void setVerifiedHideCerdentials(boolean hideCerdentials) {
		PreferenceManager.setBoolean(USER_VERIFIED_HIDECREDENTIALS, hideCerdentials);
	}

	/**
	 * This class only reads USER_VERIFIED and has no setter for it, though clearUser removes it.
	 */
	public static boolean getVerified() {
		return PreferenceManager.getBoolean(USER_VERIFIED, false);
	}

	public static int getVerifiedType() {
		return PreferenceManager.getInt(USER_VERIFIEDTYPE, 0);
	}

	public static String getUserNickname() {
		return PreferenceManager.getString(USER_NICKNAME);
	}

	public static void setUserNickname(String name) {
		PreferenceManager.setString(USER_NICKNAME, name);
	}
	public static String getUserSignture() {
		return PreferenceManager.getString(USER_SIGNTURE);
	}

	public static void setUserSignture(String name) {
		PreferenceManager.setString(USER_SIGNTURE, name);
	}

	public static String getUserAvatar() {
		return PreferenceManager.getString(USER_AVATAR);
	}

	public static void setUserAvatar(String url) {
		PreferenceManager.setString(USER_AVATAR, url);
	}

	public static String getUserAvatarL() {
		return PreferenceManager.getString(USER_AVATAR_1);
	}

	public static void setUserAvatarL(String url) {
		PreferenceManager.setString(USER_AVATAR_1, url);
	}


	/**
	 * Falls back to the nickname when the real name is null or empty, so callers get some display
	 * name either way.
	 */
	public static String getUserVerifiedName() {
		String ret = PreferenceManager.getString(USER_REALNAME);
        if(TextUtils.isEmpty(ret)) {
            ret = PreferenceManager.getString(USER_NICKNAME);
        }
        return ret;
	}

	/**
	 * Same fallback pattern: the credentials text first, then the signature.
	 */
	public static String getUserVerifiedDes(){
		String ret=PreferenceManager.getString(USER_CREDENTIALS);
		if(TextUtils.isEmpty(ret)) {
            ret = PreferenceManager.getString(USER_SIGNTURE);
        }
        return ret;
	}

	public static boolean isOfficial() {
		return PreferenceManager.getBoolean(USER_OFFICIAL, false);
	}

	public static String getUserGender() {
		return PreferenceManager.getString(USER_GENDER);
	}
	public static void setUserGender(String str) {
		PreferenceManager.setString(USER_GENDER, str);
	}
	public static String getUserLocation() {
		return PreferenceManager.getString(USER_LOCATION);
	}
	public static void setUserLocation(String str) {
		PreferenceManager.setString(USER_LOCATION, str);
	}
	public static String getUserAstro() {
		return PreferenceManager.getString(USER_ASTRO);
	}
	public static void setUserAstro(String str) {
		PreferenceManager.setString(USER_ASTRO, str);
	}

	public static String getUserTokenSignature() {
		return PreferenceManager.getString(USER_TOKEN_SIGNATURE);
	}
	/**
	 * Null or empty input is ignored rather than stored, so this setter can't erase a signature;
	 * only clearUser removes it. setYoukeUid, setUserId, setUserToken and the third-party savers
	 * follow the same rule.
	 */
	public static void setUserTokenSignature(String signature) {
		if (!TextUtils.isEmpty(signature)) {
			PreferenceManager.setString(USER_TOKEN_SIGNATURE, signature);
		}
	}

	/**
	 * Creates and persists a guest id on first use, because createYoukeUid stores what it builds.
	 * Later calls return the stored value unchanged.
	 */
	public static String getYoukeUid(){
		String youkeUid= PreferenceManager.getString(USER_YOUKE_UID);
		if(TextUtils.isEmpty(youkeUid)){
			youkeUid=createYoukeUid();
		}
		return youkeUid;
	}
	public static void setYoukeUid(String youkeUid){
		if (!TextUtils.isEmpty(youkeUid)) {
			PreferenceManager.setString(USER_YOUKE_UID, youkeUid);
		}
	}
	public static String getUserId() {
		return PreferenceManager.getString(USER_ID);
	}
	public static void setUserId(String id) {
		if (!TextUtils.isEmpty(id)) {
			PreferenceManager.setString(USER_ID, id);
		}
	}
	/**
	 * isLogin depends only on this value. Because setUserToken refuses empty input, logging out
	 * has to go through clearUser.
	 */
	public static String getUserToken() {
		return PreferenceManager.getString(USER_TOKEN);
	}
	public static void setUserToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			PreferenceManager.setString(USER_TOKEN, token);
		}
	}
	public static int getUserVerifiedResultStatus() {
		return PreferenceManager.getInt(USER_VERIFIED_RESULT_STATUS, 0);
	}
	public static void setUserVerifiedResultStatus(int status) {
		PreferenceManager.setInt(USER_VERIFIED_RESULT_STATUS, status);
	}
	public static String getUserVerifiedResultUrl() {
		return PreferenceManager.getString(USER_VERIFIED_RESULT_URL);
	}


	public static boolean getSettingSound() {
		return PreferenceManager.getBoolean(SETTING_SOUND, true);
	}

	public static void setSettingSound(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_SOUND, onoff);
	}

	public static boolean getNotifyFollow() {
		return PreferenceManager.getBoolean(SETTING_NOTIFY_FOLLOW, true);
	}

	public static void setNotifyFollow(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_FOLLOW, onoff);
	}

	public static boolean getNotifyNoTrouble() {
		return PreferenceManager.getBoolean(SETTING_NOTIFY_NOTROUBLE, true);//默认开启
	}

	public static void setNotifyNoTrouble(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_NOTROUBLE, onoff);
	}

	public static boolean getNotifyNotice() {
		return PreferenceManager.getBoolean(SETTING_NOTIFY_NOTICE, false);//默认不开启
	}

	public static void setNotifyNotice(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_NOTICE, onoff);
	}

	/**
	 * SETTING_NOTIFY_SIXIN has a setter but no getter in this class; clearUser removes it.
	 */
	public static void setNotifySiXin(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_SIXIN, onoff);
	}

	public static void setFollowedSiXin(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_FOLLOWED_SIXIN, onoff);
	}

	public static boolean getFollowedSiXin() {
		return PreferenceManager.getBoolean(SETTING_FOLLOWED_SIXIN, false);
	}

	public static boolean getNotifyReply() {
		return PreferenceManager.getBoolean(SETTING_NOTIFY_REPLY, true);
	}

	public static void setNotifyReply(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_REPLY, onoff);
	}

	public static boolean getNotifyOfficial() {
		return PreferenceManager.getBoolean(SETTING_NOTIFY_OFFICIAL, true);
	}

	public static void setNotifyOfficial(boolean onoff) {
		PreferenceManager.setBoolean(SETTING_NOTIFY_OFFICIAL, onoff);
	}

	/**
	 * Login is judged only by a non-empty stored token; the user id and other fields are not
	 * checked.
	 */
	public static boolean isLogin() {
		return ! TextUtils.isEmpty(getUserToken());
	}
	/**
	 * String.format renders a null id as the text "null", so a full address string comes back even
	 * when no id is stored.
	 */
	public static String getUserSite(String userid) {
		return String.format(USER_SITE_TEMPLATE, userid);
	}
	public static String getUserSite() {
		return getUserSite(getUserId());
	}

	public static int getFocusCount(){
		return PreferenceManager.getInt(USER_FOCUS, 0);
	}

    /**
     * Builds a 22-character numeric guest id: the current time in milliseconds followed by the
     * unsigned CRC32 of the device id's bytes, cut or right-padded with zeros to length 22, then
     * stores and returns it.
     */
    public static String createYoukeUid(){
		String uid = null;
		long currentTimeMillis = System.currentTimeMillis();
		String deviceID = DeviceUtils.getDeviceId();

		CRC32 crc32=new CRC32();
		// getBytes uses the platform default charset, so for non-ASCII ids the checksum depends on
		// that charset.
		crc32.update(deviceID.getBytes());
		// getValue yields a value from 0 to 4294967295, which takes 1 to 10 decimal digits.
		long crc32value=crc32.getValue();

		String youkeuidORG=String.valueOf(currentTimeMillis)+String.valueOf(crc32value);
		// With a 13-digit millisecond count the joined string has 14 to 23 characters. A 10-digit
		// checksum gives 23, and substring(0,22) drops its last digit. A checksum of 12345 gives
		// 18, so four zeros are appended.
		if(youkeuidORG.length()>22){
			uid=youkeuidORG.substring(0,22);
		}else if(youkeuidORG.length()<22){
			int padCount=22-youkeuidORG.length();
			for(int i=0;i<padCount;i++){
				youkeuidORG=youkeuidORG+"0";
			}
			uid=youkeuidORG;
		}else{
			uid=youkeuidORG;
		}
		// Persisting the id here is what lets getYoukeUid create it only once.
		setYoukeUid(uid);
		return uid;
	}

	/**
	 * Removes the login credentials, profile fields, verification data, level, experience, QR code
	 * and notification switches. An errno of 0 also removes the password flag, source and phone
	 * number, and any other value keeps them. The sound setting, third-party id and token, hide
	 * flags, official flag and guest id are left in place.
	 */
	public static void clearUser(int errno){
		PreferenceManager.clearItem(USER_ID);
		PreferenceManager.clearItem(USER_TOKEN);
        PreferenceManager.clearItem(USER_TOKEN_SIGNATURE);
		PreferenceManager.clearItem(USER_NICKNAME);
		PreferenceManager.clearItem(USER_AVATAR);
		PreferenceManager.clearItem(USER_AVATAR_1);
		PreferenceManager.clearItem(USER_SIGNTURE);
		PreferenceManager.clearItem(USER_LIVES);
		PreferenceManager.clearItem(USER_PRAISE);
		PreferenceManager.clearItem(USER_FOCUS);
		PreferenceManager.clearItem(USER_FANS);
		PreferenceManager.clearItem(USER_WATCHERS);
		PreferenceManager.clearItem(USER_TYPE);
		PreferenceManager.clearItem(USER_NEW);
		PreferenceManager.clearItem(USER_VERIFIEDTYPE);
		PreferenceManager.clearItem(USER_REALNAME);
		PreferenceManager.clearItem(USER_CREDENTIALS);
		PreferenceManager.clearItem(USER_GENDER);
		PreferenceManager.clearItem(USER_LOCATION);
		PreferenceManager.clearItem(USER_USIGN);
		PreferenceManager.clearItem(USER_ASTRO);
		if(0==errno) {
			PreferenceManager.clearItem(USER_HASPWD);
			PreferenceManager.clearItem(USER_SOURCE);
            PreferenceManager.clearItem(USER_PHONE_NUMBER);
		}

		PreferenceManager.clearItem(USER_VERIFIED);
		PreferenceManager.clearItem(USER_VERIFIEDTYPE);
		PreferenceManager.clearItem(USER_REALNAME);
		PreferenceManager.clearItem(USER_CREDENTIALS);
		PreferenceManager.clearItem(SETTING_NOTIFY_OFFICIAL);
		PreferenceManager.clearItem(SETTING_NOTIFY_NOTICE);
		PreferenceManager.clearItem(SETTING_NOTIFY_REPLY);
		PreferenceManager.clearItem(SETTING_NOTIFY_NOTROUBLE);
		PreferenceManager.clearItem(SETTING_NOTIFY_FOLLOW);
		PreferenceManager.clearItem(SETTING_NOTIFY_SIXIN);
		PreferenceManager.clearItem(SETTING_FOLLOWED_SIXIN);
		PreferenceManager.clearItem(USER_VERIFIED);
		PreferenceManager.clearItem(USER_VERIFIED_RESULT_STATUS);
		PreferenceManager.clearItem(USER_VERIFIED_RESULT_URL);
		PreferenceManager.clearItem(USER_LEVEL);
		PreferenceManager.clearItem(USER_EXP);
        PreferenceManager.clearItem(USER_QRCODE);
		// Makes sure a guest id is stored after logout: getYoukeUid returns the existing id or
		// creates and stores a new one, and the write-back stores that same value again.
		setYoukeUid(getYoukeUid());
	}

    public static String getQRCode(){
        return PreferenceManager.getString(USER_QRCODE);
    }

	/**
	 * Copies non-empty text as a plain-text clip under a fixed label and confirms with a toast.
	 * Null or empty text copies nothing and shows a toast saying there is no link to copy.
	 */
	public static void copy2Clipboard(String text){
		if(!TextUtils.isEmpty(text)){
			ClipboardManager clipboardManager = (ClipboardManager) AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("复制的内容", text);
			clipboardManager.setPrimaryClip(mClipData);
			ToastUtils.showShort(AppConfig.getAppContext(),"链接已复制到剪贴板");
		}else{
			ToastUtils.showShort(AppConfig.getAppContext(),"没有要复制的链接");
		}
	}

	/**
	 * Works like the one-argument version, but toasts the hint when it is non-empty and a generic
	 * copied message otherwise. Its empty-text message speaks of content rather than a link.
	 */
	public static void copy2Clipboard(String text,String hint){
		if(!TextUtils.isEmpty(text)){
			ClipboardManager clipboardManager = (ClipboardManager) AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("复制的内容", text);
			clipboardManager.setPrimaryClip(mClipData);
			if(!TextUtils.isEmpty(hint)) {
				ToastUtils.showShort(AppConfig.getAppContext(),hint);
			}else{
				ToastUtils.showShort(AppConfig.getAppContext(),"已复制到剪贴板");
			}
		}else{
			ToastUtils.showShort(AppConfig.getAppContext(),"没有要复制的内容");
		}
	}

	/**
	 * Empty ids are ignored, and clearUser doesn't remove this key, so a stored third-party id
	 * stays in place after clearUser.
	 */
	public static void saveThirdPartyId(String id){
		if(!TextUtils.isEmpty(id)){
			PreferenceManager.setString(THIRDPARTY_ID_KEY, id);
		}
	}

	public static String getThirdPartyId(){
		return PreferenceManager.getString(THIRDPARTY_ID_KEY);
	}

	public static void saveThirdPartyToken(String token){
		if(!TextUtils.isEmpty(token)){
			PreferenceManager.setString(THIRDPARTY_TOKEN_KEY, token);
		}
	}

	public static String getThirdPartyToken(){
		return PreferenceManager.getString(THIRDPARTY_TOKEN_KEY);
	}

	/**
	 * This class only reads this key; 0 is returned when it is absent.
	 */
	public static int getUserTuHaoMedal(){
		return PreferenceManager.getInt(USER_TUHAO_MEDAL, 0);
	}
}
