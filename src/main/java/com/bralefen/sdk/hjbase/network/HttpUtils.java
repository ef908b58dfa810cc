/*
 * Builds the shared pieces of the SDK's HTTP requests: a query string of user, device, app and
 * location values, default request headers, a browser-style user agent, and URLs with extra query
 * parameters appended. getExtra and the signed headers both combine AppConstants values with a
 * fresh UUID and a time in seconds. getExtra also pulls the app's certificate fingerprint through
 * getSign, which keeps it in a static field. Every member is static, so that field is the only
 * state held here.
 */
package com.bralefen.sdk.hjbase.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.Md5Utils;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.hjbase.agent.UserAgentProvider;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.network.auth.RequestSigner;
import com.bralefen.sdk.hjbase.network.auth.SignatureEncoder;
import com.bralefen.sdk.hjbase.utils.DeviceUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.utils.Security;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Http 相关工具类．用于获取参数.
 */
public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Cached fingerprint from getSign. A null result is never kept, because
     * TextUtils.isEmpty(null) is true, so a failed lookup is retried on the next call.
     */
    private static String signature;

    /** 返回网络请求url的公共参数．
     * @param url 链接
     * @return 返回网络请求url的公共参数
     */
    public static String getExtra(String url) {
        // The result starts with "?", so it has to go onto a URL that has no query yet. The url
        // argument itself is not read.
        StringBuilder sb = new StringBuilder();
        String userId = String.valueOf(UserUtils.getUserId());
        // A user id shorter than two characters, such as "0", is replaced by the visitor id from
        // getYoukeUid.
        if (userId == null || userId.length() < 2) {
            userId = UserUtils.getYoukeUid();
        }
        userId = userId.trim();
        String deviceid = DeviceUtils.getDeviceId();
        //端类型
        String platform = "android";
        String network = getNetWorkTypeToString(AppConfig.getAppContext());
        String version = AppEnv.getVersionName();
        String sdk_rand = UUID.randomUUID().toString();
        String netspeed = "1024";
        // Unix time in seconds, for example 1700000000123 ms gives "1700000000".
        String sdk_time = String.valueOf(System.currentTimeMillis()/1000);
        String sdk_packagename = AppConfig.getAppContext().getPackageName();
        String sdk_signature = HttpUtils.getSign(AppConfig.getAppContext(), AppConfig.getAppContext().getPackageName());

        sb.append("?userid=");
        sb.append(userId);
        sb.append("&deviceid=");
        sb.append(deviceid);
        sb.append("&platform=");
        sb.append(platform);
        sb.append("&sdk_appid=");
        sb.append(AppConstants.THIRD_APPID);
        sb.append("&sdk_partner=");
        sb.append(AppConstants.PARTNER_SOURCE);
        sb.append("&network=");
        sb.append(network);
        sb.append("&version=");
        sb.append(version);
        sb.append("&sdk_rand=");
        sb.append(sdk_rand);
        sb.append("&netspeed=");
        sb.append(netspeed);
        sb.append("&sdk_time=");
        sb.append(sdk_time);
        sb.append("&sdk_packagename=");
        sb.append(sdk_packagename);
        //encode sdk_guid
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("platform", platform);
        map.put("sdk_appid", AppConstants.THIRD_APPID);
        map.put("sdk_partner", AppConstants.PARTNER_SOURCE);
        map.put("sdk_rand", sdk_rand);
        map.put("sdk_time", sdk_time);
        map.put("sdk_packagename", sdk_packagename);
        map.put("sdk_signature", sdk_signature);
        // The key is set on Security right before encode is called, because encode works with
        // whatever key was set last.
        Security.setKey(AppConstants.PARTNER_APPSECRET);
        String guid = Security.encode(map);
        guid = guid.toLowerCase();
        LogUtils.d(TAG, "getExtra:guid:" + guid);
        sb.append("&sdk_guid=");
        sb.append(guid);

        // Each Build value is URL-encoded. If an append throws, the text already added stays in
        // place and the rest of this block is skipped, but the location block still runs.
        try {
            sb.append("&device=");
            sb.append(URLEncoder.encode(Build.DEVICE, "utf-8"));
            sb.append("&devicebrand=");
            sb.append(URLEncoder.encode(Build.BRAND, "utf-8"));
            sb.append("&devicemanufacturer=");
            sb.append(URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
            sb.append("&model=");
            sb.append(URLEncoder.encode(Build.MODEL, "utf-8"));
            sb.append("&androidversion=");
            sb.append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
            sb.append("&androidversioncode=");
            sb.append(URLEncoder.encode(Build.VERSION.SDK_INT + "", "utf-8"));
        } catch (Throwable t) {
        	LogUtils.printStackTrace(t);
        }

        // URLEncoder.encode throws NullPointerException on a null string. So if
        // getLocationProvince returns null, the query ends with "&province=" and no value, and
        // city and town are left out.
        try {
            sb.append("&lng=");
            sb.append(Location.getLongtitude());
            sb.append("&lat=");
            sb.append(Location.getLatitude());
            sb.append("&province=");
            sb.append(URLEncoder.encode(Location.getLocationProvince(), "utf-8"));
            sb.append("&city=");
            sb.append(URLEncoder.encode(Location.getLocationCity(), "utf-8"));
            sb.append("&town=");
            sb.append(URLEncoder.encode(Location.getLocationDistrict(), "utf-8"));
        } catch (Throwable t) {
        	LogUtils.printStackTrace(t);
        }
        return sb.toString();
    }

    /**
     * 获取Sign.
     * @param context 上下文
     * @param packagename 应用包名
     * @return Sign
     */
    public static String getSign(Context context, String packagename) {
    	// Returns the cached value when one exists. Otherwise it fingerprints only the first
    	// certificate returned for the package.
    	LogUtils.d(TAG, "getSign:signature:" + signature);
        if (!TextUtils.isEmpty(signature)) {
            return signature;
        }
        Signature[] sigs = getRawSignature(context, packagename);
        if (sigs == null || sigs.length == 0) {
            signature = null;
        } else {
            // The encoded bytes of the first Signature go through Md5Utils.md5. Later certificates
            // are ignored.
            signature = Md5Utils.md5(sigs[0].toByteArray());
        }
        LogUtils.d(TAG, "getSign:signature:" + signature);
        return signature;
    }

    /**
     * @param context 上下文
     * @param packagename 包名
     * @return 数字证书
     */
    public static Signature[] getRawSignature(Context context, String packagename) {
        // Returns null in three cases: the package name is empty, the package is not installed, or
        // PackageManager gives no info. getSign treats all of them as "no signature".
        if (packagename == null || packagename.length() == 0) {
            return null;
        }
        PackageManager pkgMgr = context.getPackageManager();
        PackageInfo info;
        try {
            info = pkgMgr.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info == null) {
            return null;
        }
        return info.signatures;
    }
    
    /**
     * 获取当前网络的类型．
     * @param context 上下文
     * @return 返回网络类别
     */
    public static String getNetWorkTypeToString(Context context) {
        return NetworkUtils.getNetWorkTypeToString(context);
    }
    
    /**
     * Fills two %s slots in a user-agent template. The first gets "version; lang-country; model
     * Build/id" and the second gets "Mobile ". For example, Android 9, locale en_US, model Pixel
     * and build PQ3A give "...Android 9; en-us; Pixel Build/PQ3A) ... Version/4.0 Mobile
     * Safari/533.1".
     */
    public static String getUserAgent(Context context) {
        String library = null;
        try {
            if (context != null) {
                // Reads the platform's web_user_agent string through reflection. Any failure
                // leaves library null, and the built-in template is used instead.
                final Class<?> clazz = Class.forName("com.android.internal.R$string");
                final Field field = clazz.getDeclaredField("web_user_agent");
                final int id = (Integer) field.get(null);
                library = context.getString(id);
            }
        } catch (Throwable t) {
            // ignore, the field may not exist.
        }
        String baseAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 %sSafari/533.1";
        if (TextUtils.isEmpty(library)) {
            library = baseAgent;
        }
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        // Add version
        final String version = android.os.Build.VERSION.RELEASE;
        // An empty release string is replaced with "1.0", so the version slot is never blank.
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            // default to "1.0"
            buffer.append("1.0");
        }
        buffer.append("; ");
        final String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            final String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            // default to "en"
            buffer.append("en");
        }
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        // The template has to hold exactly two %s placeholders. A system string with a different
        // layout would change or break the output.
        return String.format(library, buffer, "Mobile ");
    }
    
    public static String formatUrlByMethod(String url, Map<String, String> params) {
        if(params == null || params.size() <= 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for(String key : params.keySet()) {
            if(!TextUtils.isEmpty(key)) {
                String value = params.get(key);
                if(TextUtils.isEmpty(value)) {
                    value = "";
                }
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.toString();
    }

	public static HashMap<String, String> getDefaultHttpHeader(URL url) {
		HashMap<String, String> header = new HashMap<String, String>();
		// The token cookie is added only when the user is logged in and a token exists. User-Agent
		// is added on every call.
		if(UserManager.isLogin() && !TextUtils.isEmpty(UserUtils.getUserToken())) {
			header.put("Cookie", "token=" + UserUtils.getUserToken());
		}
		header.put("User-Agent", UserAgentProvider.getUserAgent());

		// Only requests to this one host, compared without regard to case, get the signed headers.
		if (url.getHost().equalsIgnoreCase("api.open.liveapp.example")) {
			String randomNum = UUID.randomUUID().toString();
			String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			// The signed text is app id, timestamp, random value and path-plus-query, joined by
			// newlines in that order.
			String text = AppConstants.THIRD_APPID + "\n" + timeStamp + "\n" + randomNum + "\n" + getUrl(url);
			final byte[] signature = RequestSigner.sign(text, AppConstants.PARTNER_APPSECRET);
			String base64Signature = SignatureEncoder.encode(signature);
			String authorization = AppConstants.THIRD_APPID + ":" + base64Signature;
			header.put("Authorization", authorization);
			// Auth-Time and Rand-Num carry the same timestamp and random value that went into the
			// signed text.
			header.put("Channelid", AppConstants.PARTNER_SOURCE);
			header.put("Auth-Time", timeStamp);
			header.put("Rand-Num", randomNum);
		}
		return header;
	}

	private static String getUrl(URL url) {
		StringBuilder sb = new StringBuilder();
		String path = url.getPath();
		String query = url.getQuery();
		// The "?" is always added. A URL with path "/v1/list" and no query gives "/v1/list?", and
		// that is the form that gets signed.
		sb.append(path).append("?").append(query == null ? "" : query);
		return sb.toString();
	}

	/**
	 * Returns an empty string when the URL cannot be parsed.
	 */
	private static String getUrlHost(String url) {
		try {
			URL requestUrl = new URL(url);
			return requestUrl.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return "";
	}
}
