/*
 * Persists app state in private SharedPreferences files and keeps process-wide in-memory copies of
 * the logged-in account and the channel config. Model objects are Java-serialized, Base64-encoded
 * and stored in a preference file whose name and key are both the MD5 of the class's simple name.
 * Getters load them lazily once, and the clear methods wipe both the file and the cached copy.
 * Storing an account also logs in to the JMessage IM service again, registering the user after a
 * first failed login and then pushing profile fields and the avatar. Per-user read-tag counts are
 * kept as a JSON map and read back sorted by count.
 */
package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.graphics.Bitmap;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.UserModel;
import com.bralefen.sdk.base.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefController {

    public static final String PEKING_CACHE = "Peking_cache";

    public static final String CHECK_IN_DATE = "Checkin_date";

    public static final String USER_IM_FRIEND = "user_im_friend";

    public static final String UNREAD_NEW_FRIEND_EVENT_NUMBER = "unreadNewFriendEventNumber";

    /**
     * 账号存储
     */
    public static void storageAccount(UserModel model){

        // The same hashed name is used as both the preference file and the key, so getAccount and
        // clearAccount must derive it in exactly the same way.
        String prefName = Utils.MD5(UserModel.class.getSimpleName());

        // The cache is set before persisting, so getAccount returns this model even if
        // serialization below fails and nothing is written.
        account = model;

        storageObject(model, prefName, prefName);

        // The current IM session is ended first, so the login below starts from a logged-out
        // client.
        JMessageClient.logout();

        loginJpush(model.getBody());

    }

    /**
     * Counts login attempts across the asynchronous retry chain. Because it is static, overlapping
     * calls to loginJpush share one counter.
     */
    private static int loginTime = 0;

    /**
     * Tries to log in at most three times per chain. A first failure (counter 0) registers and
     * retries, and later failures just retry. Trace: fail at 0, register, counter 1; fail, counter
     * 2; fail, counter 3; the next call sees 3, resets to 0 and stops.
     */
    public static void loginJpush(final UserModel.BodyBean user){

        if (loginTime < 3){

            final String name = Utils.getIMUserName(user.userId);

            // The IM password is the MD5 of regTime concatenated with userId, so both values must
            // match what was used at registration.
            final String pwd = Utils.MD5(user.regTime + user.userId);

            JMessageClient.login(name, pwd, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    LogUtils.d("login", "gotResult: " + responseCode + "String=" + responseMessage);
                    if (responseCode == 0){//登陆成功

                        // Resetting on success lets a later storageAccount start a fresh
                        // three-attempt chain.
                        loginTime = 0;

                        UserInfo myInfo = JMessageClient.getMyInfo();
                        if (myInfo != null){
                            myInfo.setNickname(user.userName);
                            myInfo.setRegion(user.area);
                            // Any other value, including null, falls through to unknown.
                            if ("1".equals(user.sex)) {//1为男 2为女
                                myInfo.setGender(UserInfo.Gender.male);
                            } else if ("2".equals(user.sex)) {
                                myInfo.setGender(UserInfo.Gender.female);
                            }else {
                                myInfo.setGender(UserInfo.Gender.unknown);
                            }

                            try {
                                // The stored birthday is treated as seconds and converted to
                                // milliseconds, e.g. "1000000000" becomes 1000000000000. A null or
                                // non-numeric value throws here, and the birthday is then left
                                // unset.
                                myInfo.setBirthday(Long.parseLong(user.birthday) * 1000);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            // 将头像上传
                            File avatarFile = ImageLoader.getInstance().getDiskCache().get(user.headPic);
                            // A disk-cache hit is uploaded directly. Otherwise the image is loaded
                            // with disk caching on, so the file exists in the cache when the
                            // listener runs.
                            if (avatarFile != null && avatarFile.exists()) {
                                uploadAvatar(avatarFile);
                            } else {
                                DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
                                ImageLoader.getInstance().loadImage(user.headPic, avatarOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The listener receives only a decoded Bitmap, so it looks
                                        // the file up in the disk cache again. If caching failed,
                                        // nothing is uploaded.
                                        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                        if (file != null && file.exists()) {
                                            uploadAvatar(file);
                                        }
                                    }
                                });
                            }

                            // The profile update below is sent without waiting for the avatar
                            // upload, so the two requests finish independently.
                            Log.d("updateMyInfo", "setNickname: " + GsonUtil.GsonString(myInfo));
                            // 更新用户信息
                            JMessageClient.updateMyInfo(UserInfo.Field.all, myInfo, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    LogUtils.d("updateMyInfo", "gotResult: " + responseCode + "String=" + responseMessage);
                                }
                            });
                        }


                    }else{//登陆失败 然后注册

                        // Registration is attempted only on the first failure of a chain.
                        if (loginTime == 0) {
                            JMessageClient.register(name, pwd, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    LogUtils.d("register", "gotResult: " + responseCode + "String=" + responseMessage);

                                    // The retry happens whatever the registration result was, e.g.
                                    // when the account already exists.
                                    loginTime++;
                                    loginJpush(user);
                                }
                            });
                        }else{
                            loginTime++;
                            loginJpush(user);
                        }
                    }
                }
            });

        }else{
            // Reached after the third failed attempt: the counter is reset and no further login is
            // tried.
            loginTime = 0;
        }
    }

    /**
     * Upload results are only logged, and failures are not retried.
     */
    private static void uploadAvatar(File avatarFile) {
        JMessageClient.updateUserAvatar(avatarFile, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                LogUtils.d("updateUserAvatar", "gotResult: " + responseCode + "String=" + responseMessage);

            }
        });
    }

    /**
     * In-memory copy shared by the storage, get and clear methods. It is null until loaded or
     * stored.
     */
    private static UserModel account;

    /**
     * 获取存储的账号
     */
    public static UserModel getAccount(){

        String prefName = Utils.MD5(UserModel.class.getSimpleName());

        // If nothing is stored or deserialization fails, the field stays null and the next call
        // tries loading again.
        if (account == null) {
            account = loadObject(prefName, prefName);
        }

        return account;
    }

    /**
     * Logs out of IM, drops the cache and clears every key in the account preference file. Returns
     * whether the synchronous commit succeeded.
     */
    public static boolean clearAccount() {

        JMessageClient.logout();

        String prefName = Utils.MD5(UserModel.class.getSimpleName());

        SharedPreferences preference = sharedPref(prefName);
        account = null;
        return preference.edit().clear().commit();
    }

    /**
     * In-memory copy of the channel config, kept in step with its preference file exactly like
     * account.
     */
    private static ChannelConfigModel configModel;

    public static void storageConfig(ChannelConfigModel model){

        String prefName = Utils.MD5(ChannelConfigModel.class.getSimpleName());

        configModel = model;

        storageObject(model, prefName, prefName);
    }

    public static ChannelConfigModel getConfig(){

        String prefName = Utils.MD5(ChannelConfigModel.class.getSimpleName());

        if (configModel == null) {
            configModel = loadObject(prefName, prefName);
        }

        return configModel;
    }

    public static boolean clearConfig() {

        String prefName = Utils.MD5(ChannelConfigModel.class.getSimpleName());

        SharedPreferences preference = sharedPref(prefName);
        configModel = null;
        return preference.edit().clear().commit();
    }


    /**
     * Always uses the application context, so it works from any caller. The file is created on
     * first write.
     */
    public static SharedPreferences sharedPref(String prefName) {
        return PekingApplication.getPekingAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Serializes the object, Base64-encodes the bytes and commits them synchronously. Any
     * exception is logged, and the previously stored value stays unchanged.
     */
    private static <T extends Serializable> void storageObject(final T object, String prefName,
                                                               String key) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);

            String finalString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            sharedPref(prefName).edit().putString(key, finalString).commit();

        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public overload for lists. Non-serializable elements make writeObject throw
     * NotSerializableException, an IOException, which is only logged.
     */
    public static void storageObject(final List<?> object, String prefName, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);

            String finalString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            sharedPref(prefName).edit().putString(key, finalString).commit();

        } catch (IOException e) {
            Log.e("Prefernce", e.toString());
        }
    }

    /**
     * Reverses storageObject. Returns null when the key is missing or decoding or deserialization
     * fails. The cast is unchecked, so the expected type is not verified here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T loadObject(String prefName, String key) {
        try {
            SharedPreferences preference = sharedPref(prefName);
            if (null != preference) {
                if (preference.getString(key, null) != null) {
                    byte[] bytes = Base64.decode(preference.getString(key, null), Base64.DEFAULT);
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    return (T) ois.readObject();
                }
            }
        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        }
        return null;
    }

    /**
     * Same as loadObject but returns an untyped Object for callers that cast it themselves.
     */
    public static Object loadObject2(String prefName, String key) {
        try {
            SharedPreferences preference = sharedPref(prefName);
            if (null != preference) {
                if (preference.getString(key, null) != null) {
                    byte[] bytes = Base64.decode(preference.getString(key, null), Base64.DEFAULT);
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    return ois.readObject();
                }
            }
        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        }
        return null;
    }

    /**
     * Only String, Boolean, Integer and Long are written. Any other type or null still commits,
     * but changes nothing.
     */
    public static void storageParam(String prefName, String key, Object obj) {
        SharedPreferences.Editor edit = sharedPref(prefName).edit();
        if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Integer) {
            edit.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof Long) {
            edit.putLong(key, ((Long) obj).longValue());
        }
        edit.commit();
    }

    /**
     * Returns "" instead of null when the key is absent.
     */
    public static String loadParam(String prefName, String key) {
        SharedPreferences preference = sharedPref(prefName);
        if (null != preference) {
            return preference.getString(key, "");
        }
        return "";
    }

    public static int loadIntParam(String prefName, String key) {
        SharedPreferences preference = sharedPref(prefName);
        if (null != preference) {
            int value = 0;
            try {
                // getInt throws ClassCastException if the key holds a non-int value, and 0 is then
                // returned.
                value = preference.getInt(key, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return 0;
    }

    /**
     * def is returned when the key is absent.
     */
    public static Boolean loadBooleanParam(String prefName, String key, boolean def) {
        SharedPreferences preference = sharedPref(prefName);
        if (null != preference) {
            return preference.getBoolean(key, def);
        }
        return def;
    }

    /**
     * Reads from the fixed "params" file. A missing key yields "", which fails to parse, so null
     * is returned.
     */
    public static JSONObject loadParams(String keyParams) {
        SharedPreferences preference = sharedPref("params");
        if (null != preference) {
            String json = preference.getString(keyParams, "");
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Increments per-tag counts in the user's "tag" JSON. E.g. stored {"news":2} with tags
     * "news,sports" becomes {"news":3,"sports":1}. A null tags value throws and is only printed.
     */
    public static void storeUserReadTags(@NonNull String uid, String tags) {
        String str = PrefController.loadParam("userId"+uid, "tag");

        try {

            ArrayMap<String,Integer> tagMap = new ArrayMap<>();
            JSONObject json = null;
            if(!TextUtils.isEmpty(str)) {
                json = new JSONObject(str);
                Iterator iterator = json.keys();
                while (iterator.hasNext() ){
                    String key = (String) iterator.next();
                    tagMap.put(key,json.optInt(key));
                }
            }
            // Repeated tags in one call each count, so "a,a" adds 2 to a.
            for (String tag : tags.split(",")) {
                if(tagMap.containsKey(tag)) {
                    tagMap.put(tag,tagMap.get(tag).intValue()+1);
                }else if(json!=null && json.has(tag)){
                    tagMap.put(tag,json.optInt(tag)+1);
                }else {
                    tagMap.put(tag, 1);
                }
            }
            // The whole map is rewritten as JSON, replacing the previous string.
            PrefController.storageParam("userId"+uid, "tag", GsonUtil.GsonString(tagMap));
        } catch(Exception e) {
            System.out.print("err=====>" + str);
            e.printStackTrace();
        }
    }

    /**
     * Uses apply, so the removal is written asynchronously.
     */
    private static void clearUserTags(String uid) {
        PrefController.sharedPref("userId"+uid).edit().remove("tag").apply();
    }

    /**
     * 排序输出,获取tag总数前 number 个，number<=0时，返回全部标签
     * @param number 限制数量
     */
    public static List<Map.Entry<String, Integer>> getUserReadTag(@NonNull String uid, int number) {
        List<Map.Entry<String, Integer>> tags = new ArrayList();
        try {
            // An empty or missing value fails to parse, which clears the tags and returns an empty
            // list.
            String tagJson = PrefController.loadParam("userId"+uid, "tag");
            org.json.JSONObject jsonObject = new org.json.JSONObject(tagJson);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Values must be JSON integers. Any other value throws ClassCastException, which
                // also clears the user's tags.
                tags.add(new AbstractMap.SimpleEntry<>(key, (Integer) jsonObject.get(key)));
            }
            // 排序输出
            Collections.sort(tags, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {

                    // Sorts in descending order of count. E.g. a=5, b=3, c=1 with number 2 yields
                    // [a, b].
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
            if(number>0 && tags.size()>number) {
                // Returns a view backed by the sorted list, not a copy.
                return tags.subList(0,number);
            }
        } catch(Exception e) {
            clearUserTags(uid);
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * Joins the top tag names with commas, e.g. [a, b] becomes "a,b". Returns "" if there are none
     * or reading failed.
     */
    public static String getUserReadTagString(@NonNull String uid,int number) {
        List<Map.Entry<String, Integer>> tags = getUserReadTag(uid,number);
        if(tags.size()>0) {
            StringBuilder tag = new StringBuilder();
            //排序后循环输出
            for (Map.Entry<String, Integer> s : tags) {
                tag.append(s.getKey()).append(",");
            }
            // Drops the trailing comma added by the loop.
            return tag.substring(0, tag.length() - 1).toString();
        }else {
            return "";
        }
    }
}
