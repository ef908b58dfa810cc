/*
 * Static helpers shared across the app: screen and unit conversion, device, network and location
 * queries, file sizing, reading and deleting, date and "time ago" text, hashing, login gates and
 * routing of news, activity and banner items to their detail screens. Most helpers take the
 * application context from PekingApplication rather than a caller's context. State lives in
 * PrefController preferences and ChannelManage storage: the account, the text-size setting, the
 * per-user tag counts and the domain filter. Routing builds a CollectModel or FreeListModel item
 * from the clicked item and passes it as an Intent extra.
 */
package com.daldavan.chongqinghandline.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.server.WebActivity;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
	/**
	 * Returns {width, height} in pixels of the default display; the context must be an Activity,
	 * or the cast throws.
	 */
	public static float[] getScreenSize(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new float[]{dm.widthPixels,dm.heightPixels};
	}
	//根据服务端返回的兴趣标签初始化频道选中状态
	public static void initChannel(String response){
		String[] strings;
		List<Channel> channels;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject head = json.getJSONObject("head");
			if (head.getInt("error_code")==0) {
				if (StringUtils.isEmpty(json.getJSONObject("body").getString("infos"))){
					OKHttpClient.setInterest();
					return;
				}
				strings = json.getJSONObject("body").getString("infos").split(",");
				channels = ChannelManage.getManage().getAllChannel();
				// For each tag, the channels are walked from the start; channels already matched
				// by an earlier tag are skipped. Every channel passed before the match is reset to
				// 0, and channels after it keep their state for this pass.
				for (String channelTag : strings) {
					Iterator<Channel> it = channels.iterator();
					while (it.hasNext()){
						Channel next = it.next();
						if(next.isAlreadyHas()) {
							continue;
						}
						if (next.getName().equals(channelTag)){
							next.setSelected(1);
							next.setAlreadyHas(true);
							break;
						}
						next.setSelected(0);
					}
				}
				// A first channel named "推荐" is always selected, whatever the tags say; an empty
				// channel list throws here and is only logged.
				try {
					if (channels.get(0).getName().equals("推荐")){
						channels.get(0).setSelected(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The whole stored channel list is replaced, then HomeFragment.changeTab flags the
				// home tabs for a rebuild.
				ChannelManage.getManage().deleteAllChannel();
				ChannelManage.getManage().saveChannel(channels);
				HomeFragment.changeTab = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends to onlineList the first server channel whose name equals the tag and returns it, or
	 * returns null with the list unchanged.
	 */
	private static Channel addChannelToList(List<Channel> onlineList,String tag,List<Channel> channelsFromServer){
		Channel temp;
		Iterator<Channel> it = channelsFromServer.iterator();
		while (it.hasNext()) {
			temp = it.next();
			if (temp.getName().equals(tag)) {
				onlineList.add(temp);
				return temp;
			}
		}
		return null;
	}
	/**
	 * 1000 ms * 60 * 60 * 24 = 86,400,000 ms.
	 */
	public static final long oneDay = 1000 * 60 * 60 * 24; // 一天的时间值;
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(float dpValue) {
		final float scale = PekingApplication.getPekingAppContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1,
		// cast to 21.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Inverse of dip2px using scaledDensity, so the user's font scale counts: 32 px at
	 * scaledDensity 2.0 gives 16 + 0.5, cast to 16 sp.
	 */
	public static int px2sp(float px){
		final float scale = PekingApplication.getPekingAppContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (px/scale+0.5f);
	}

	/**
	 * Falls back to the app's own launcher icon when the package is not installed.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		PackageManager manager;
		Drawable icon;
		try {
			manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
			icon = info.loadIcon(manager);
		} catch (PackageManager.NameNotFoundException e) {
			icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Returns -1 when the lookup fails or the manifest has no meta-data bundle; a missing key in
	 * an existing bundle yields Bundle.getInt's default of 0.
	 */
	public static int getMetaDataInt(Context context,String key) {
		int result = -1;
		try {
			ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			result = appInfo.metaData.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the last known fix, not a fresh one: GPS is preferred over the network provider, and
	 * null comes back when neither is enabled or neither location permission is granted.
	 */
	@Nullable
	public static Location getLocation()
	{
		LocationManager locationManager = (LocationManager) PekingApplication.getPekingAppContext().getSystemService
				(Context.LOCATION_SERVICE);
		String provider = LocationManager.GPS_PROVIDER;
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			return null;
		}
		Location location = null;
		if (ActivityCompat.checkSelfPermission(PekingApplication.getPekingAppContext(), Manifest.permission
				.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission
				(PekingApplication.getPekingAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED) {
			location = locationManager.getLastKnownLocation(provider);
		}
		return location;
	}
	/**
	 * 将字符串写入到文本文件中
	 */
	public static void saveFile(String filePath, String str){
		File file = new File(filePath+"save.txt");
		try {
			File dir = file.getParentFile();
			if (!dir.exists())
				dir.mkdirs();
			FileOutputStream stream = new FileOutputStream(file, true);
			stream.write(str.getBytes());
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String getDateToString(long time) {
		return getDateToString(time,"yyyy-MM-dd");
	}
	/**
	 * Formats in the device's default time zone; a new SimpleDateFormat is made per call.
	 */
	public static String getDateToString(long time,String format) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(d);
	}
	/**
	 * Removes each plain file in the tree, recursing into subdirectories; an empty or unreadable
	 * directory returns at once.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
		}
	}
	/**
	 * Both telephony reads need the phone-state permission; the result may be null when the device
	 * or SIM does not provide the value.
	 */
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager)PekingApplication.getPekingAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		//得到用户手机IMEI
		return tm.getDeviceId();
	}
	public static String getPhoneNum(){
		TelephonyManager tm = (TelephonyManager)PekingApplication.getPekingAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		//得到用户手机号码
		return tm.getLine1Number();
	}
	/**
	 * @return VersionName
	 */
	public static String getVersionName() {
		// "1.0.0" is returned when the package lookup fails.
		String version = "1.0.0";
		try {
			PackageInfo pi = PekingApplication.getPekingAppContext().getPackageManager().getPackageInfo(PekingApplication.getPekingAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将对象的toString结果转换成json
	 */
	public static <T> JSONObject toJson(T t) {
		JSONObject json = null;
		try {
			if (t != null) {
				json = new JSONObject(t.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	@SuppressLint("NewApi")
	public static String encodeBase64File(File file) {
		String s = "";
		try {
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			s = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**
	 * 检测是否为手机号
	 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		String mobile = "^1[0-9]{10}$";
		boolean match = false;
		try {
			Pattern p = Pattern.compile(mobile);
			Matcher m = p.matcher(phoneNumber);
			match = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return match;
	}
	/**
	 * pastTime is in seconds. Both instants are cut to their calendar day before subtracting, so
	 * yesterday 23:00 against today 01:00 counts as "1天前". Same-day or future times return an
	 * empty string.
	 */
	public static String getPastDay(String pastTime) {
		String str = "";
		// 获得当前时间
		long nowTime = System.currentTimeMillis();
		// 获取过去切时间（*1000 在java只精确到毫秒，不*的话，精确到秒）
		long workCreateTime = Long.parseLong(pastTime) * 1000;
		// 获取当前年月日，去掉时分秒
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String date1 = dateformat1.format(new Date(nowTime));
		// 获取过去的年月日，去掉时分秒
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String date2 = dateformat2.format(new Date(workCreateTime));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			nowTime = dateFormat.parse(date1).getTime();
			workCreateTime = dateFormat.parse(date2).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 时间差，以毫秒为单位
		long timeTamp = nowTime - workCreateTime;
		if (timeTamp > 0) {
			long temp = timeTamp / 1000;// 得到两个时间的时间差，秒
			long timetamp = temp / 60 / 60 / 24;
			str = timetamp + "天前";
		}
		return str;
	}
	/**
	 * pastTime is in seconds. The unit steps up from minutes to hours, days and years: a 7200 s
	 * gap is 120 minutes, which is at least 60, so it becomes 2 hours, "2小时前". Gaps under 60 s, or
	 * future times, give "刚刚".
	 */
	public static String getPastTime(String pastTime) {
		String str = "";
		// 获得当前时间（秒）
		long nowTime = System.currentTimeMillis() / 1000;
		// 获取过去的时间（秒）
		long workCreateTime = Long.parseLong(pastTime);
		// 时间差，以秒为单位
		long timeTamp = nowTime - workCreateTime;

		long temp = timeTamp / 60;
		if (temp < 1) {
			str = "刚刚";
		} else if (temp >= 1 && temp < 60) {
			// 分钟
			str = temp + "分钟前";
		} else {
			temp = timeTamp / 60 / 60;
			if (temp < 24) {
				str = temp + "小时前";
			} else {
				temp = timeTamp / 60 / 60 / 24;
				if (temp < 365) {
					str = temp + "天前";
				} else {
					temp = timeTamp / 60 / 60 / 24 / 365;
					str = temp + "年前";
				}
			}
		}
		return str;
	}
	/**
	 * Unlike getDateToString, the day is always that of the fixed GMT+08 zone, whatever the device
	 * zone.
	 */
	public static String getNowDate(){
		String date = "";//定义时间类型
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		date = sdf.format(new Date());
		return date;
	}
	/**
	 * Returns false when no account is stored, after a toast and a jump to LoginActivity. The cast
	 * to BaseActivity for the slide-in animation throws for other contexts, and that failure is
	 * only logged; the result is still false.
	 */
	public static boolean checkLogin(final Context context) {
		if (PrefController.getAccount() == null) {
			try {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请登录");
				context.startActivity(new Intent(context, LoginActivity.class));
				((BaseActivity)context).overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
	/**
	 * Same gate as above, but asks first in a two-button dialog; only the right button opens the
	 * login screen, and title becomes the dialog message.
	 */
	public static boolean checkLogin(final Context context,String title) {
		if (PrefController.getAccount() == null) {
			try {
				final Dialog twoBtnDialog = DialogUtils.createTwoBtnDialog(context, "温馨提示", title);
				Button btnRight = (Button) twoBtnDialog.findViewById(R.id.btnRight);
				btnRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, LoginActivity.class));
						((BaseActivity)context).overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
						twoBtnDialog.dismiss();
					}
				});
				twoBtnDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
	/**
	 * Sums directories recursively and files directly. A path whose sizing throws adds nothing,
	 * and the count gathered inside that path before the failure is lost too.
	 */
	public static String getAutoFileOrFilesSize(String... filePaths) {
		File file;
		long blockSize = 0;
		for (String file_path : filePaths) {
			file = new File(file_path);
			try {
				if (file.isDirectory()) {
					blockSize += getFileSizes(file);
				} else {
					blockSize += getFileSize(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return FormetFileSize(blockSize);
	}
	/**
	 * @return 获取指定文件大小
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				size = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} else {
			file.createNewFile();
		}
		return size;
	}
	/**
	 * @return 获取指定文件夹大小
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}
	/**
	 * 转换文件大小
	 */
	private static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}
	/**
	   * 判断网络是否连接 需要加上权限android.permission.ACCESS_NETWORK_STATE
	   */
	  public static boolean isNetworkConnected() {
	    ConnectivityManager cm = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null) {
	      return ni.isAvailable();
	    } else {
	      return false;
	    }
	  }

	  /**
	   * Checks only that a Wi-Fi network exists and is available, not that it is the active one.
	   */
	  public static boolean isWifiConnected() {
	    ConnectivityManager cm = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (ni != null) {
	      return ni.isAvailable();
	    } else {
	      return false;
	    }
	  }

	/**
	 * 根据新闻的打开方式进入相应的详情页，打开方式为"4"时返回true
	 */
	public static boolean switchToDetail(Context context, NewsModel.NewsBody.BaseNews news, Fragment fragment) {
		// The constant is on the left of equals, so a null openClass simply matches nothing.
		if (("1").equals(news.openClass)) {
			CollectModel.CollectBody.Collect collect = new CollectModel().new CollectBody().new Collect();
			collect.id = news.newsId;
			collect.detailLink = news.detailLink;
			collect.comment = news.comment;
			collect.content = news.content;
			collect.title = news.newsTitle;
			ArrayList<String> picStrings = new ArrayList<>();
			if (news.newsPic != null && news.newsPic.size() != 0) {
				picStrings.addAll(news.newsPic);
			}
			collect.picurl = picStrings;
			if (fragment != null) {
				fragment.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("collect", collect));
			} else {
				context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("collect", collect));
			}
		} else if (("2").equals(news.openClass)) {
			FreeListModel.FreeListBody.FreeActive freeActive = new FreeListModel().new FreeListBody().new FreeActive();
			freeActive.activeId = news.newsId;
			freeActive.activeCloseTime = news.activeCloseTime;
			freeActive.activePic = news.activePic;
			freeActive.activeTitle = news.newsTitle;
			freeActive.content = news.content;
			freeActive.detailLink = news.detailLink;
			if (fragment != null) {
				fragment.startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("active", freeActive));
			} else {
				context.startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("active", freeActive));
			}
		} else if (("3").equals(news.openClass)) {
			//webview   进入链接网站
			if (fragment != null) {
				fragment.startActivity(new Intent(context, WebActivity.class).putExtra("url", news.detailLink)
						.putExtra("fromHome", true));
			} else {
				context.startActivity(new Intent(context, WebActivity.class).putExtra("url", news.detailLink)
						.putExtra("fromHome", true));
			}
		} else if (("4").equals(news.openClass)) {
			return true;
		}
		return false;
	}

	/**
	 * Instance method, unlike its siblings, so it needs a Utils object; it checks the mobile
	 * network the same way isWifiConnected checks Wi-Fi.
	 */
	public boolean isMobileConnected() {
		ConnectivityManager cm = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null) {
			return ni.isAvailable();
		} else {
			return false;
		}
	}
	/**
	 * 在字符串前加上当前的年月日时分秒
	 */
	public static String addTime(String string){
		final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String timeString = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));

		return timeString+" - "+string;
	}
	/**
	 * 此方法中包含了MD5加密
	 */
	public static String MD5(String plainText) {

		try {
			MessageDigest md=MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[]=md.digest();
			int i;
			StringBuilder builder=new StringBuilder("");
			for (int offset=0;offset<b.length;offset++) {
				// Java bytes are signed, so -1 becomes 255, giving "ff"; values under 16 get a
				// leading zero, so 5 becomes "05".
				i=b[offset];
				if(i<0)
					i+=256;
				if(i<16)
					builder.append("0");
				builder.append(Integer.toHexString(i));
			}

			return builder.toString();
		} catch (Exception e) {
		}
		return null;
	}
	public static int randomNum(){
		// Gives a number from 10,000,000 up to just under 110,000,000, so the result has eight or
		// nine digits.
		return (int) (Math.random()*99999999+10000000);
	}
	/**
	 * 用来记忆用户读取频道新闻的标签使用情况
	 */
	public void storeUserReadTag(String id, String tag) {
		ArrayMap<String, Integer> map = new ArrayMap<>();
		map.putAll(GsonUtil.GsonToMaps(PrefController.loadParam("userId" + id, "tag")));
		if (map.containsKey(tag)) {
			int total = map.get(tag) + 1;
			map.put(tag, total);
		} else {
			map.put(tag, 1);
		}
		PrefController.storageParam("userId" + id, "tag", GsonUtil.GsonString(map));
	}
	/**
	 * Keeps the topLength tags with the highest counts. The result is a TreeMap, so it iterates in
	 * tag-name order, not by count. With {a:3, b:5, c:1} and topLength 2, b and a are kept and
	 * returned as {a:3, b:5}.
	 */
	public Map<String, Integer> getUserReadTag(String id, int topLength) {
		TreeMap<String, Integer> treeMap = new TreeMap<>();
		treeMap.putAll(GsonUtil.GsonToMaps(PrefController.loadParam("userId" + id, "tag")));
		if (treeMap.size() > topLength) {//如果tag数大于要求的关键数
			List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>(treeMap.entrySet());
			// Sorts by count, largest first; the sort is stable, so tied counts stay in name order
			// from the TreeMap.
			Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
				@Override
				public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
					return o2.getValue().compareTo(o1.getValue());
				}
			});
			treeMap.clear();
			for (int i = 0; i < topLength;i ++ ) {
				Map.Entry<String, Integer> entry = entryList.get(i);
				treeMap.put(entry.getKey(),entry.getValue());
			}
		}
		return treeMap;
	}

	/**
	 * Starts from the dimension resource in sp and adds (setting − 1) × base. A 32 px dimension at
	 * scaledDensity 2 is 16 sp; with a setting of "3" and base 2 that gives 16 + 2 × 2 = 20. A
	 * missing setting adds nothing, and an unparsable one returns the plain size.
	 */
	public static float getRegulationsSP(@DimenRes int resId,float base) {
		int textSize = px2sp(PekingApplication.getPekingAppContext().getResources().getDimension(resId));
		int totalOffset = 0;
		try {
			String offset = PrefController.loadParam("config", "textSize");
			if (!TextUtils.isEmpty(offset)){
				totalOffset = Integer.parseInt(offset) - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return textSize;
		}
		return textSize + totalOffset * base;
	}
	public static void installApk(Context context,File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}
	/**
	 * Shown when the chat session is forced offline: the left button only closes the dialog, while
	 * the right one logs in to JPush again with the stored account body.
	 */
	public static void checkIMLogin(final Activity context) {
		final Dialog dialogIMLogin = DialogUtils.createTwoBtnDialog(context, "提示", "您的聊天已被迫下线,是否重新进行登录?");
		Button btnRight = (Button) dialogIMLogin.findViewById(R.id.btnRight);
		Button btnLeft = (Button) dialogIMLogin.findViewById(R.id.btnLeft);
		View.OnClickListener imlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btnLeft:
						dialogIMLogin.dismiss();
						break;
					case R.id.btnRight:
						// getAccount() is used without a null check, so this path assumes a
						// logged-in user.
						PrefController.loginJpush(PrefController.getAccount().getBody());
						dialogIMLogin.dismiss();
						break;
				}
			}
		};
		btnLeft.setOnClickListener(imlistener);
		btnRight.setOnClickListener(imlistener);
		dialogIMLogin.show();
	}

	/**
	 * Shows "HH:mm" for times since local midnight and the given format for anything earlier. The
	 * expression finds midnight as now − ((now + zone offset) mod oneDay). With the zone at +8 h
	 * and a local time of 10:00, the remainder is 36,000,000 ms, so the result is 00:00 today.
	 */
	public static String getChatTime(long timestamp,String nostandardFormat) {
		String result ;
		Date today = new Date(System.currentTimeMillis());
		if ((timestamp  - (today.getTime() - (today.getTime() + TimeZone.getDefault().getOffset(today.getTime()))
				% oneDay)) > 0) {

			result = getDateToString(timestamp,"HH:mm");
		} else {
			result = getDateToString(timestamp,nostandardFormat);
		}
		return result;
	}
	/**
	 * 接收后的处理链接添加新的参数
	 * @param url 要添加参数的原链接
	 * @param isSet 是否额外添加show、fSize和type参数
	 * @param type 添加的type参数的值
	 * @return 添加新参数后的链接
	 */
	public static String addUriParams(@NonNull String url, boolean isSet,String type) {
		if (url.endsWith("/")) {
			return url;
		}
		try {
			Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
			try {
				uriBuilder.appendQueryParameter("uid",PrefController.getAccount().getBody().userId);
			} catch (Exception e) {
				uriBuilder.appendQueryParameter("uid","0");
				e.printStackTrace();
			}
			uriBuilder.appendQueryParameter("did",getDeviceId());
			if (isSet) {
				// The text-size setting is an index into S, M, L, XL: "2" gives "L". A missing,
				// non-numeric or out-of-range value leaves "M".
				int key = 1;
				try {
					String keyString = PrefController.loadParam("config", "textSize");
					if (keyString != null && keyString.matches("[0-9]+")) {
						key = Integer.parseInt(keyString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String fontSize = "M";
				try{
					fontSize = new String[]{"S","M","L","XL"}[key];
				}catch (Exception e){
					e.printStackTrace();
				}
				// Pictures are shown when the traffic-saving flag is off or Wi-Fi is available;
				// show is sent as "0" in that case and "1" otherwise.
				boolean showPicture = !PrefController.sharedPref("Peking_cache").getBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, false) || isWifiConnected();
				uriBuilder.appendQueryParameter("show",showPicture?"0":"1");
				uriBuilder.appendQueryParameter("fSize",fontSize);
				uriBuilder.appendQueryParameter("type",type);
			}
			url = uriBuilder.build().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 点击头条新闻，进入相应的详情页
	 */
	public static boolean switchToActivityInOpenClass(String openClass, int position, @NonNull NewsModel.NewsBody.BaseNews t, Fragment fragment, Activity activity) {
		if (TextUtils.isEmpty(t.detailLink) || "4".equals(openClass)) {
			return true;
		}
		if (("1").equals(openClass)) {
			CollectModel.CollectBody.Collect collect = new CollectModel().new CollectBody().new Collect();
			collect.id = t.newsId;
			collect.detailLink = t.detailLink;
			collect.content = t.content;
			collect.title = t.newsTitle;
			ArrayList<String> picStrings = new ArrayList<>();
			if (t.newsPic != null && t.newsPic.size() != 0 ) {
				picStrings.addAll(t.newsPic);
			}
			collect.picurl = picStrings;
			collect.comment = t.comment;
			// News details start for a result with HomeFragment.REQUEST_CODE_CLICK_ITEM and the
			// clicked position, so the caller can update that row when the screen closes.
			if (fragment != null) {
				fragment.startActivityForResult(new Intent(fragment.getActivity(), NewsDetailActivity.class).putExtra("collect", collect).putExtra("clickPosition", position), HomeFragment.REQUEST_CODE_CLICK_ITEM);
			} else {
				activity.startActivityForResult(new Intent(activity, NewsDetailActivity.class).putExtra("collect", collect).putExtra("clickPosition", position), HomeFragment.REQUEST_CODE_CLICK_ITEM);
			}
			return true;
		} else if (("2").equals(openClass)) {
			FreeListModel.FreeListBody.FreeActive freeActive = new FreeListModel().new FreeListBody().new FreeActive();
			freeActive.activeId = t.newsId;
			freeActive.activeCloseTime = t.activeCloseTime;
			freeActive.noSub = t.noSub;
			freeActive.activePic = t.activePic;
			freeActive.activeTitle = t.newsTitle;
			freeActive.content = t.content;
			freeActive.detailLink = t.detailLink;
			if (fragment != null) {
				fragment.startActivity(new Intent(fragment.getActivity(), ActiveDetailActivity.class).putExtra("active", freeActive));
			} else if(activity != null){
				activity.startActivity(new Intent(activity, ActiveDetailActivity.class).putExtra("active", freeActive));
			}
			return true;
		} else if (("3").equals(openClass)) {
			//webview   进入链接网站
			if (fragment != null) {
				// Web links get uid and did added through addUriParams, without the display
				// parameters; switchToDetail passes the raw link instead.
				fragment.startActivity(new Intent(fragment.getActivity(), WebActivity.class).putExtra("url", addUriParams(t.detailLink,false,"")).putExtra("fromHome", true));
			} else if(activity != null){
				activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", addUriParams(t.detailLink,false,"")).putExtra("fromHome", true));
			}
			return true;
		}
		return false;
	}

	public static String getIMUserName(String userId) {
		return "cqtt"+userId;
	}
	/**
	 * "2" opens an activity detail and "3" a web page; "4" does nothing. Every other value, null
	 * included, falls through to a news detail built from the banner.
	 */
	public static void switchBannerToActivity(Context context, FreeBannerModel.FreeBannerBody.BannerPic bannerPic){
		if (("2").equals(bannerPic.openClass)) {
			FreeListModel.FreeListBody.FreeActive freeActive = new FreeListModel().new FreeListBody().new FreeActive();
			freeActive.activeId = bannerPic.id;
			freeActive.activeCloseTime = bannerPic.closeTime;
			freeActive.activePic = bannerPic.picurl;
			freeActive.activeTitle = bannerPic.title;
			freeActive.content = bannerPic.content;
			freeActive.detailLink = bannerPic.link;
			freeActive.noSub = bannerPic.noSub;
			context.startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("active", freeActive));
		} else if (("3").equals(bannerPic.openClass)){
			//webview   进入链接网站
			context.startActivity(new Intent(context, WebActivity.class).putExtra("url",bannerPic.link)
					.putExtra("fromHome", true));
		} else if (!("4").equals(bannerPic.openClass)){
			CollectModel.CollectBody.Collect collect = new CollectModel().new CollectBody().new Collect();
			collect.id = bannerPic.id;
			collect.detailLink = bannerPic.link;
			collect.content = bannerPic.content;
			collect.title = bannerPic.title;
			ArrayList<String> picStrings = new ArrayList<>();
			picStrings.add(bannerPic.picUrl);
			collect.picurl = picStrings;
			context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("collect", collect));
		}
	}
	/**
	 * True when the URL contains the marker "TTNoBack".
	 */
	public static boolean isNoBack(String url){
		return !TextUtils.isEmpty(url)&& url.contains("TTNoBack");
	}
	/**
	 * 通过反射获取对象（包括其父类）中指定字段的值
	 */
	public static Object getValue(Object object, String fieldName) {
		if (object == null) {
			return null;
		}
		if (StringUtils.isEmpty(fieldName))
			return null;
		Class<?> clazz = object.getClass();
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			} catch (Exception e) {
				//当前类中没有该字段，继续到父类中查找
			}
		}
		return null;
	}
	/**
	 * 校验域名的有效性
	 */
	public static boolean jumpUrl(String url) {
		if (URLUtil.isNetworkUrl(url)) {
			Uri uri = null;
			try {
				URL url1 = new URL(url);
				uri = Uri.parse(url1.toURI().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uri == null) {
				return false;
			}
			if ("open".equals(PrefController.getConfig().getBody().filterTag) && PrefController.getConfig().getBody().filterDom != null && PrefController.getConfig().getBody().filterDom.size() != 0) {
				for (String str : PrefController.getConfig().getBody().filterDom) {
					if (uri.getHost() != null && uri.getHost().contains(str)) {
						return false;
					}
				}
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/** A web page's request for the location: 允许 and 拒绝 answer it, and neither choice is kept for the next request. */
	public static AlertDialog.Builder answerLocationWith(AlertDialog.Builder builder, final String origin, final GeolocationPermissions.Callback callback) {
		return builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, true, false);
			}
		}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, false, false);
			}
		});
	}
}
