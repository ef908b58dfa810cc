/*
 * Singleton that turns user-account actions into queued network requests: login and verification
 * codes, profile and password changes, follows, reports, bindings and follower lists. Each request
 * method follows the same path. If the caller passes no listener, it supplies a default callback
 * built from this manager and its arguments, builds a ModelRequest and hands it to
 * HttpClient.addRequest, and most of these methods return the resulting HttpTask. Parameters
 * travel either as post parameters or inside a URL built by HttpUtils.formatUrlByMethod, which
 * often carries the stored user token. Logout, token invalidation and the main-thread UserBean
 * subscriber share state through UserUtils, UserBean's static flags and the event bus.
 */
package com.bralefen.sdk.user;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.AvatarBean;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.sdk.user.blacklist.BlackManager;
import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHttpManager {

	/**
	 * Values for the type parameter of code requests; getMobileCode falls back to TYPE_LOGIN when
	 * type is null or empty.
	 */
	public static final String TYPE_LOGIN = "login";
	public static final String TYPE_BIND = "bind";
	public static final String TYPE_REGISTER = "reg";
	public static final String TYPE_VERIFY = "verify";
	public static final String TYPE_FORGOT = "forgot";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static UserHttpManager instance = new UserHttpManager();

	public static UserHttpManager getInstance() {
		return instance;
	}

	/**
	 * Maps a server error code to display text: some codes keep the server's own message, others
	 * get fixed text, and the rest get an empty string, never null.
	 */
	final String getErrorMessage(int errno, String defMsg) {
		LogUtils.d("zhangsan", "errno=" + errno + ",msg=" + defMsg);
		String msg;
		// Codes in these ranges pass defMsg through, e.g. errno 1050 returns defMsg unchanged;
		// gaps such as 1121 and 1123 match no branch and end in the empty string.
		if ((errno >= 1003 && errno <= 1104) || errno == 1106 || errno == 1110
				|| errno == 1111 || (errno >= 1115 && errno <= 1120)
				|| errno == 1124) {
			msg = defMsg;
		} else if (errno == 1105) {
			msg = "您的账号已被封禁，请联系客服";
		} else if (errno == 1107) {
			msg = "手机号格式不正确";
		} else if (errno == 1108) {
			msg = "一个手机号一天只能发送6次验证码哦";
		} else if (errno == 1109) {
			msg = "验证码输入不正确";
		} else if (errno == 1112) {
			msg = "您已经注册过星光了\n直接去登录吧";
		} else if (errno == 1113) {
			msg = "您的手机号还没注册过星光";
		} else if (errno == 1114 || errno == 1122) {
			msg = "您输入的密码错误";
		} else if (errno == -1) {
			msg = "网络请求失败，请稍后重试";
		} else {
			msg = "";
		}

		return msg;
	}

	/**
	 * Logs in again with the token already stored by UserUtils, sent in the URL query. The
	 * caller's listener is wrapped by FastLoginListener rather than called directly, and it may be
	 * null.
	 */
	public void fastLogin(
			ModelRequestListener<AuthorBean> modelRequestListener) {
		FastLoginListener listener = new FastLoginListener(this,
				modelRequestListener);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserUtils.getUserToken());
		// Logs only whether the token is empty, never the token itself.
		LogUtils.d("UserHttpManager", "fastLogin:token:"
				+ (TextUtils.isEmpty(UserUtils.getUserToken()) ? "empty" : "***"));
		String url = HttpUtils
				.formatUrlByMethod(HttpConstant.Login.fastLogin, params);
		LogUtils.d("UserHttpManager", "fastLogin:url:" + url);
		ModelRequest request = new ModelRequest<>(1,
				url, listener);
		HttpClient.addRequest(request);
		LogUtils.d("UserHttpManager", "fastLogin:realurl:" + request.getUrl());
	}

	/**
	 * Requests a verification code for mobile. A null listener is replaced by MobileCodeCallback,
	 * and a null or empty type is sent as TYPE_LOGIN.
	 */
	public HttpTask getMobileCode(final String mobile, final String type,
			ModelRequestListener<BaseBean> listener) {
		if (listener == null) {
			listener = new MobileCodeCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.getCode, listener);
		request.addPostParameter("mobile", mobile);
		if (TextUtils.isEmpty(type)) {
			request.addPostParameter("type", TYPE_LOGIN);
		} else {
			request.addPostParameter("type", type);
		}

		return HttpClient.addRequest(request);
	}

	/**
	 * Unlike getMobileCode, type is posted exactly as given even when empty. A null or empty
	 * captcha is replaced by a fixed default. The default listener, CaptchaSendCallback, receives
	 * the caller's captcha, not the value actually posted.
	 */
	public HttpTask getMobileCodeNew(final String mobile, final String type,
			final String captcha, ModelRequestListener<BaseBean> listener) {
		if (listener == null) {
			listener = new CaptchaSendCallback(this, captcha);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.getCode, listener);
		request.addPostParameter("mobile", mobile);
		if (TextUtils.isEmpty(captcha)) {
			request.addPostParameter("captcha", "1234");
		} else {
			request.addPostParameter("captcha", captcha);
		}
		request.addPostParameter("type", type);
		return HttpClient.addRequest(request);
	}

	/**
	 * Activates an account from an external uid and token. sourceId reaches only ActiveListener,
	 * while the source sent to the server comes from AppConstants.PARTNER_SOURCE or a fixed value.
	 */
	public void active(String uid, String sourceId, String token,
			ModelRequestListener<AuthorBean> modelRequestListener) {
		LogUtils.d("UserHttpManager", "active:uid:", uid, "source:", sourceId,
				"code:", token);
		ActiveListener listener = new ActiveListener(this,
				sourceId, uid, modelRequestListener);
		// Case-insensitive match: the one matching partner source goes to the qihooActive endpoint
		// with post parameters, and every other source gets a URL-parameter request built with 0.
		if (!AppConstants.PARTNER_SOURCE.equalsIgnoreCase("hjchajianzhushou")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("rid", uid);
			params.put("source", AppConstants.PARTNER_SOURCE);
			params.put("code", token);
			String url;
			url = HttpUtils.formatUrlByMethod(HttpConstant.Login.active,
					params);
			ModelRequest request = new ModelRequest<>(
					0, url, listener);
			HttpClient.addRequest(request);

			LogUtils.d("UserHttpManager", "active:url:" + request.getUrl());
		} else {
			ModelRequest request = new ModelRequest<>(
					1, HttpConstant.Login.qihooActive,
					listener);
			request.addPostParameter("rid", uid);
			request.addPostParameter("source", "qihu");
			request.addPostParameter("code", token);
			HttpClient.addRequest(request);
		}

	}

	/**
	 * 退出登录
	 */
	public void loginOut(final int errno) {
		QHStatAgent.setUserId(AppConfig.getAppContext(), null);
		UserUtils.clearUser(errno);
		UserBean bean = new UserBean(UserState.LOGOUT);
		bean.errno = errno;
		// Subscribers such as onEventMainThread below see the bean after the stored user has
		// already been cleared.
		EventBusManager.post(bean);
		Utils.cancelAllNotification();
		BlackManager.getInstance().clear();
	}

	/**
	 * Posts uid to fetch a profile; a null listener becomes GetUserListener.
	 */
	public HttpTask getUser(final String uid,
			ModelRequestListener<AuthorBean> listener) {
		LogUtils.d("UserHttpManager", "getUser:uid:" + uid);
		if (listener == null) {
			listener = new GetUserListener(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.getUser, listener);
		request.addPostParameter("uid", uid);
		return HttpClient.addRequest(request);
	}

	/**
	 * Posts the profiles string with the token in the URL. partnerResultCallback is used only when
	 * listener is null, because it is handed only to the default ModifyUserListener.
	 */
	public HttpTask modifyUser(final String profiles,
			ModelRequestListener<BaseBean> listener,PartnerResultCallback<AuthorBean> partnerResultCallback) {
		if (listener == null) {
			listener = new ModifyUserListener(this, profiles,
					partnerResultCallback);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserUtils.getUserToken());

		String url = HttpUtils.formatUrlByMethod(
				HttpConstant.Login.modifyUser, params);
		LogUtils.d("UserHttpManager", "modifyUser:url:" + url);
		ModelRequest request = new ModelRequest<>(
				1, url, listener);

		request.addPostParameter("profiles", profiles);
		return HttpClient.addRequest(request);
	}

	/**
	 * Uploads the file as an avatar with the token in the URL. No default listener is supplied and
	 * nothing is returned. file must be non-null because getAbsolutePath is called on it.
	 */
	public void uploadUserAvatar(File file,
			ModelRequestListener<AvatarBean> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserUtils.getUserToken());

		String url = HttpUtils.formatUrlByMethod(
				HttpConstant.Other.uploadImage, params);
		ModelRequest request = new ModelRequest<>(
				1, url, listener);
		request.addPostParameter("uploadid", "avatar");
		request.addFiles(file.getAbsolutePath());
		HttpClient.addRequest(request);
	}

	/**
	 * The follow event is recorded before the black-list check, so it is logged even when the
	 * follow is refused. A refused follow shows a toast, fails the listener with
	 * ERR_USER_IN_BLCAK_LIST and returns null without sending anything.
	 */
	public HttpTask followUser(final String uid, final String liveid,
			ModelRequestListener listener) {
		EventAgentWrapper.onFocuseEvent(AppConfig.getAppContext(), uid, liveid);
		if (BlackManager.getInstance().isUserBlackedByMeFromSet(uid)) {
			ToastUtils.showShort(AppConfig.getAppContext(), "该用户已在你的黑名单中，无法关注");
			if (listener != null) {
				listener.onFailure(null, ApiError.ERR_USER_IN_BLCAK_LIST, "该用户已在你的黑名单中，无法关注");
			}
			return null;
		}
		if (listener == null) {
			listener = new FollowUserListener(this, uid);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.followUser, listener);
		// String.valueOf on a null uid yields the text "null" rather than throwing.
		request.addPostParameter("uid", String.valueOf(uid));
		// liveid is left out when it is null, empty or exactly "0".
		if (!TextUtils.isEmpty(liveid) && !TextUtils.equals(liveid, "0")) {
			request.addPostParameter("liveid", liveid);
		}
		return HttpClient.addRequest(request);
	}

	/**
	 * Sends all uids as one string; no default listener is supplied.
	 */
	public HttpTask followMulti(String uids, ModelRequestListener listener) {
		EventAgentWrapper.onFocuseMultiEvent(AppConfig.getAppContext(), uids);
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.followMulti, listener);
		request.addPostParameter("uids", uids);
		return HttpClient.addRequest(request);
	}

	/**
	 * Cancels a follow; a null listener becomes FollowCancelListener holding uid.
	 */
	public HttpTask followCancel(final String uid, ModelRequestListener listener) {
		EventAgentWrapper.onFocuseCancelEvent(AppConfig.getAppContext(), uid);
		if (listener == null) {
			listener = new FollowCancelListener(this, uid);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.followCancel, listener);
		request.addPostParameter("uid", String.valueOf(uid));
		return HttpClient.addRequest(request);
	}

	/**
	 * The default listener is assigned before the empty check, so a null or empty map returns null
	 * with no request sent.
	 */
	public HttpTask settings(Map<String, String> profiles,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new SettingsListener(this);
		}
		if (profiles == null || profiles.entrySet().size() == 0) {
			return null;
		}

		// Entries are folded into one JSON object string, e.g. {a=1, b=2} becomes
		// {"a":"1","b":"2"}. Any JSONException aborts the whole call with null, so no partial
		// settings are sent.
		JSONObject object = new JSONObject();
		Set<Entry<String, String>> entries = profiles.entrySet();
		for (Entry<String, String> entry : entries) {
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.settings, listener);
		request.addPostParameter("profiles", object.toString());
		return HttpClient.addRequest(request);
	}

	/**
	 * Reports a user with a reason; the default listener keeps uid.
	 */
	public HttpTask reportUser(String uid, String reason,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new ReportUserListener(this, uid);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.reportUser, listener);
		request.addPostParameter("uid", uid);
		request.addPostParameter("reason", reason);
		return HttpClient.addRequest(request);
	}

	/**
	 * Reports a feed item by relateId; the default listener keeps relateId.
	 */
	public HttpTask reportFeed(String relateId, String reason,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new ReportFeedListener(this, relateId);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.reportFeed, listener);
		request.addPostParameter("relateid", relateId);
		request.addPostParameter("reason", reason);
		return HttpClient.addRequest(request);
	}

	/**
	 * Forwards the item relateId; the default listener keeps relateId.
	 */
	public HttpTask forward(String relateId, ModelRequestListener listener) {
		if (listener == null) {
			listener = new ForwardListener(this, relateId);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.forward, listener);
		request.addPostParameter("relateid", relateId);
		return HttpClient.addRequest(request);
	}

	/**
	 * Adds relateId to favorites; the default listener keeps relateId.
	 */
	public HttpTask addFavorite(String relateId, ModelRequestListener listener) {
		if (listener == null) {
			listener = new AddFavoriteListener(this, relateId);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.addFavorite, listener);
		request.addPostParameter("relateid", relateId);
		return HttpClient.addRequest(request);
	}

	/**
	 * Registers with mobile, password and code. nickname and avatar are posted only when
	 * non-empty, and the default listener is the same MobileLoginCallback used after a login.
	 */
	public HttpTask register(String mobile, String psd, String code,
			String nickname, String avatar,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new MobileLoginCallback(this, mobile);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.register, listener);
		request.addPostParameter("mobile", mobile);
		request.addPostParameter("password", psd);
		request.addPostParameter("code", code);
		if (!TextUtils.isEmpty(nickname)) {
			request.addPostParameter("nickname", nickname);
		}
		if (!TextUtils.isEmpty(avatar)) {
			request.addPostParameter("avatar", avatar);
		}
		return HttpClient.addRequest(request);
	}

	/**
	 * Password login; captcha is optional and is posted only when non-empty.
	 */
	public HttpTask login(final String mobile, String pwd, String captcha,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new PasswordLoginCallback(this, mobile);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.login, listener);
		request.addPostParameter("mobile", mobile);
		request.addPostParameter("password", pwd);
		if (!TextUtils.isEmpty(captcha)) {
			request.addPostParameter("captcha", captcha);
		}
		return HttpClient.addRequest(request);
	}

	/**
	 * Asks for a captcha for mobile with no type parameter; the default is CaptchaCallback.
	 */
	public HttpTask getCaptcha(final String mobile,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new CaptchaCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.captcha, listener);
		request.addPostParameter("mobile", mobile);
		return HttpClient.addRequest(request);
	}

	/**
	 * Same endpoint as getCaptcha, but posts type "code" and defaults to CaptchaRetryCallback.
	 */
	public HttpTask getCaptchaNew(final String mobile,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new CaptchaRetryCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.captcha, listener);
		request.addPostParameter("mobile", mobile);
		request.addPostParameter("type", "code");
		return HttpClient.addRequest(request);
	}

	/**
	 * Resets the password by mobile and verification code.
	 */
	public HttpTask resetPassword(String mobile, String pwd, String code,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new ResetPasswordCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.resetPassword, listener);
		request.addPostParameter("mobile", mobile);
		request.addPostParameter("password", pwd);
		request.addPostParameter("code", code);
		return HttpClient.addRequest(request);
	}

	/**
	 * Sends only the new password, with no mobile, code or old password.
	 */
	public HttpTask setPassword(String pwd,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new SetPasswordCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.setPassword, listener);
		request.addPostParameter("password", pwd);
		return HttpClient.addRequest(request);
	}

	/**
	 * Both old and new passwords are posted.
	 */
	public HttpTask modPassword(String oldpwd, String newpwd,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new ChangePasswordCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.modPassword, listener);
		request.addPostParameter("new_pass", newpwd);
		request.addPostParameter("old_pass", oldpwd);
		return HttpClient.addRequest(request);
	}

	/**
	 * Links an external account rid from source, using a code and password; the default
	 * BindCallback keeps source and rid.
	 */
	public HttpTask bind(String rid, String source, String code, String pwd,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new BindCallback(this, source, rid);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.bind, listener);
		request.addPostParameter("rid", rid);
		request.addPostParameter("source", source);
		request.addPostParameter("code", code);
		request.addPostParameter("password", pwd);
		return HttpClient.addRequest(request);
	}

	/**
	 * Queries bound accounts with no parameters.
	 */
	public HttpTask getBinds(ModelRequestListener listener) {
		if (listener == null) {
			listener = new BindsQueryCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.getBinds, listener);
		return HttpClient.addRequest(request);
	}

	/**
	 * Unlinks rid from source; the default listener keeps only source.
	 */
	public HttpTask unbind(String rid, String source,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new UnbindCallback(this, source);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.unbind, listener);
		request.addPostParameter("rid", rid);
		request.addPostParameter("source", source);
		return HttpClient.addRequest(request);
	}

	/**
	 * Moves the account to a new mobile, verified by password and code.
	 */
	public HttpTask changeMobile(String newmoible, String pass, String code,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new UserStatusCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.changeMobile, listener);
		request.addPostParameter("mobile", newmoible);
		request.addPostParameter("password", pass);
		request.addPostParameter("code", code);
		return HttpClient.addRequest(request);
	}

	/**
	 * Fetches verification details with no parameters.
	 */
	public HttpTask getVerifiedInfo(
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new VerifiedInfoCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.getVerifiedInfo,
				listener);
		return HttpClient.addRequest(request);
	}

	/**
	 * Posts all eight fields without empty checks. showRealName and showCredentials go under the
	 * hide_realname and hide_credentials keys.
	 */
	public HttpTask modifyVerifiedInfo(String nickName, String sign,
			String realName, String showRealName, String credentials,
			String showCredentials, String moible, String code,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new VerifiedStatusCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.modifyVerifiedInfo,
				listener);
		request.addPostParameter("nickname", nickName);
		request.addPostParameter("signature", sign);
		request.addPostParameter("realname", realName);
		request.addPostParameter("hide_realname", showRealName);
		request.addPostParameter("credentials", credentials);
		request.addPostParameter("hide_credentials", showCredentials);
		request.addPostParameter("mobile", moible);
		request.addPostParameter("code", code);
		return HttpClient.addRequest(request);
	}

	/**
	 * Posts nickname for a check; the default is UserActionCallback.
	 */
	public HttpTask checkNickname(String nickname,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new UserActionCallback(this);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.checkNickname, listener);
		request.addPostParameter("nickname", nickname);
		return HttpClient.addRequest(request);
	}

	/**
	 * uid is sent under the key fid. Through String.valueOf, a null uid or optionNotice is sent as
	 * the text "null".
	 */
	public HttpTask setOptionNotice(String uid, String optionNotice,
			ModelRequestListener listener) {
		if (listener == null) {
			listener = new NoticeCallback(this, uid, optionNotice);
		}
		ModelRequest request = new ModelRequest<>(
				1, HttpConstant.Login.optionNotice, listener);
		request.addPostParameter("fid", String.valueOf(uid));
		request.addPostParameter("notice",String.valueOf(optionNotice));
		return HttpClient.addRequest(request);
	}

	/**
	 * Lists the current user's followings. The token, num and offset all go into the URL, and the
	 * request is built with 0 instead of post parameters.
	 */
	public HttpTask getMyFollow(int num, String offSet,
			ModelRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserUtils.getUserToken());
		params.put("num", num + "");
		params.put("offset", offSet);
		String url = HttpUtils.formatUrlByMethod(
				HttpConstant.Login.getFollowings, params);
		LogUtils.d("UserHttpManager", "getMyFocus:url:" + url);
		return HttpClient.addRequest(new ModelRequest<>(
				0, url, listener));
	}

	/**
	 * Same shape as getMyFollow, but against the followers endpoint.
	 */
	public HttpTask getMyFan(int num, String offset,
			ModelRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserUtils.getUserToken());
		params.put("num", num + "");
		params.put("offset", offset);
		String url = HttpUtils.formatUrlByMethod(
				HttpConstant.Login.getFollowers, params);
		LogUtils.d("UserHttpManager", "getMyFan:url:" + url);
		return HttpClient.addRequest(new ModelRequest<>(
				0, url, listener));
	}

	/**
	 * Unlike getMyFollow and getUserFan, sends uid, num and offset as post parameters and adds no
	 * token.
	 */
	public HttpTask getUserFollow(String uid, int num, String offset,
			ModelRequestListener listener) {
		String url = HttpConstant.Login.getUserFollowings;
		LogUtils.d("UserHttpManager", "getUserFocus:url:" + url);
		ModelRequest request = new ModelRequest<>(
				1, url, listener);
		request.addPostParameter("uid", uid);
		request.addPostParameter("num", num + "");
		request.addPostParameter("offset", offset);
		return HttpClient.addRequest(request);
	}

	/**
	 * Lists another user's followers with uid, num and offset in the URL and no token.
	 */
	public HttpTask getUserFan(String uid, int num, String offset,
			ModelRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("num", num + "");
		params.put("offset", offset);
		String url = HttpUtils.formatUrlByMethod(
				HttpConstant.Login.getUserFollowers, params);
		LogUtils.d("UserHttpManager", "getUserFan:url:" + url);
		return HttpClient.addRequest(new ModelRequest<>(
				0, url, listener));
	}

	/**
	 * Only errno 1104 counts as an invalid token. It sets both UserBean flags, logs out through
	 * UserManager and returns true; any other code returns false with no side effects.
	 */
	public boolean checkTokenInvalid(int errno) {
		// 验证失败，需要退出重新登录
		if (errno == 1104) {
			UserBean.needAuth = true;
			UserBean.tokenFail = true;
			UserManager.getInstance().loginOut(errno);
			return true;
		}
		return false;
	}

	/**
	 * Unconditional version of checkTokenInvalid: sets the same flags, logs out with errno 0 and
	 * always returns true.
	 */
	public boolean clearToken() {
		UserBean.needAuth = true;
		UserBean.tokenFail = true;
		UserManager.getInstance().loginOut(0);
		return true;
	}

	/**
	 * Runs on the main thread for each posted UserBean, including the logout bean from loginOut,
	 * only while this instance is registered with the bus. It forwards the bean to the partner
	 * notify callback when one is set.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		if(SDKCore.getInstance().mPartnerNotifyCallback!=null){
			SDKCore.getInstance().mPartnerNotifyCallback.onNotify(userBean);
		}
	}

}
