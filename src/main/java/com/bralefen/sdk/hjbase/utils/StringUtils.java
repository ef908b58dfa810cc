/*
 * Formats strings for display and builds web page addresses for the account, income and level
 * screens. The methods are independent static helpers that share no state. Some append the user id
 * and a millisecond timestamp, so each built address differs per call; others return fixed
 * addresses. sizeOfString measures the encoded byte length in 100-character chunks cut by
 * getSubString, getString reads resources through the application context held by AppConfig, and
 * getStringFromMap flattens a map into key=value lines.
 */
package com.bralefen.sdk.hjbase.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 字符串类型格式化逻辑类
 */
public class StringUtils {
    /**
     * Chunk size in characters for sizeOfString; strings shorter than this are encoded in a single
     * call.
     */
    private static final int STRING_BUFFER_LENGTH = 100;


    public static final String INVITE_URL = "http://www.liveapp.example/app/economic/invite.html";

    /**
     * 组合时间与地点
     *
     * @param timestamp 时间字符串
     * @param location  地点
     * @return 时间地点组合
     */
    public static String composeTimeAndLocation(String timestamp, String location) {
        String interval = TimeUtils.getIntervalNew(timestamp);
        // The location is added after two spaces only when it has content, so interval "I" with
        // location "L" gives "I  L", while a null or empty location gives just "I".
        if (!TextUtils.isEmpty(location) && !"".equals(location)) {
            return interval + "  " + location;
        }
        return interval;
    }

    /**
     * 将 {xxx.jpg} --> {xxx-324_324.jpg}
     */
    public static String convertScaleImageUrl(String oldImgUrl) {
        if (TextUtils.isEmpty(oldImgUrl)) {
            return oldImgUrl;
        }
        if (!oldImgUrl.contains("")) {
            return oldImgUrl;
        }
        // Only the last dot splits the string, so "a.b/c.jpg" becomes "a.b/c-324_324.jpg", and a
        // string without any dot is returned unchanged.
        int classIndex = oldImgUrl.lastIndexOf(".");
        if (classIndex != -1) {
            String basePath = oldImgUrl.substring(0, classIndex);
            String suffix = oldImgUrl.substring(classIndex);
            int width = 324;
            int height = 324;
            return basePath.concat("-").concat(String.valueOf(width)).concat("_").concat(String.valueOf(height)).concat(suffix);
        } else {
            return oldImgUrl;
        }
    }



    /**
     * 获取填写申请页面
     *
     * @param uid      用户 id
     * @param usericon 用户 头像
     * @param nickname 用户 昵称
     * @param bal      主播 余额
     * @return url 链接
     */
    public static String getH5ApplyUrl(String uid, String usericon, String nickname, String bal) {
        String applyUrlBase = "https://payment.liveapp.example/economic/app/economic/apply.html";
        StringBuilder stringBuilder = new StringBuilder(applyUrlBase);
        // Avatar and nickname go through Uri.encode because they may hold spaces, '&' or non-ASCII
        // text; uid and balance are appended as given, and the timestamp makes each address unique
        // per call.
        stringBuilder.append("?uid=").append(uid)
                .append("&avatar=").append(Uri.encode(usericon))
                .append("&nickname=").append(Uri.encode(nickname))
                .append("&balance=").append(bal)
                .append("&random=").append(System.currentTimeMillis());
        return stringBuilder.toString();
    }


    /**
     * 获取收益中的提现记录的url
     */
    public static String getIncomeCashRecordUrl(String uid) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("");
        sBuilder.append(uid).append("&random=").append(System.currentTimeMillis()).append("&tab=4");
        return sBuilder.toString();
    }

    public static String getString(int resId,Object... formatArgs) {
        // Returns "" instead of throwing when no application context is set; formatArgs fill the
        // placeholders of the resource string.
        if(AppConfig.getAppContext() != null){
            return AppConfig.getAppContext().getString(resId, formatArgs);

        }
        return "";
    }
    /**
     * 消费记录地址
     */
    public static String getChargeRecordUrl(String uid) {
        StringBuffer sb = new StringBuffer("http://h.liveapp.example/static/html/economic/record.html?");
        // The base already ends in "?", so the query reads "?&uid=...", followed by the timestamp
        // and tab=3.
        sb.append("&uid=").append(uid).append("&random=").append(System.currentTimeMillis()).append("&tab=3");
        return sb.toString();
    }

    /**
     * 我的提现记录
     */
    public static String getTiXianRecordUrl(String uid) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://www.liveapp.example/app/economic/record.html?");
        sb.append("&uid=").append(uid).append("&random=").append(System.currentTimeMillis()).append("&tab=4");
        return sb.toString();
    }


    /**
     * 兑换
     */
    public static String getIncomeExchangeUrl() {
        return "http://www.liveapp.example/app/economic/income/exchange.html";
    }


    /**
     * 提现
     */
    public static String getIncomeCashUrl() {
        return "";
    }

    /**
     * 帮助
     */
    public static String getIncomeHelpUrl() {
        return "http://www.liveapp.example/app/economic/income/help.html";
    }


    /**
     * 我的等级
     */
    public static String getMyLevelUrl() {
        StringBuilder sb = new StringBuilder("http://www.liveapp.example/app/experience/rule.html?");
        // This builder names the timestamp parameter "rand", not "random" as the other builders
        // do.
        sb.append("rand=").append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 兑换记录
     */
    public static String getIncomeExchangeRecordUrl() {
        return "http://www.liveapp.example/app/economic/income/exchangeRecord.html";
    }

    /**
     * 提现记录
     */
    public static String getIncomeCashRecordUrl() {
        return "http://www.liveapp.example/app/economic/income/cashRecord.html";
    }

    /**
     * 将16字节的byte array转为32位十六进制字符串
     */
    private static String byteToHexString(byte[] bt) {
        // Reads exactly the first 16 bytes, so a shorter array throws
        // ArrayIndexOutOfBoundsException. Each byte becomes two lowercase digits, high nibble
        // first: byte -1 sign-extends to 0xffffffff, >>> 4 gives 0x0fffffff, and & 0xf gives 15,
        // so the output is "ff".
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte b = bt[i];
            str[k++] = hexDigits[b >>> 4 & 0xf];
            str[k++] = hexDigits[b & 0xf];
        }
        return new String(str);
    }


    /**
     * 计算字符串长度
     * 按每百个字符分段计算字节数
     *
     * @param str     原字符串
     * @param charset 字符集编码
     * @return 字符串长度
     * @throws UnsupportedEncodingException
     */
    public static long sizeOfString(String str, String charset) throws UnsupportedEncodingException {
        long result = 0;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        int len = str.length();
        // Longer strings are cut into pieces of 100 characters; for example, length 250 gives the
        // pieces 0-100, 100-200 and 200-250, and their byte counts are summed.
        if (len < STRING_BUFFER_LENGTH) {
            result = str.getBytes(charset).length;
        } else {
            int start = 0;
            int end = 0;
            while (start < len) {
                end = start + STRING_BUFFER_LENGTH;
                if (end < len) {
                    result += getSubString(str, start, end).getBytes(charset).length;
                    start = end;
                } else {
                    result += getSubString(str, start, len).getBytes(charset).length;
                    start = len;
                }
            }
        }
        return result;
    }

    /**
     * 获取字符串片截，使用new String()
     *
     * @param str   原字符串
     * @param start 起始索引
     * @param end   终止索引
     * @return 新建的字符串
     */
    public static String getSubString(String str, int start, int end) {
        // Follows String.substring: start is inclusive and end is exclusive, and out-of-range
        // indices throw StringIndexOutOfBoundsException.
        return new String(str.substring(start, end));
    }

    public static String getStringFromMap(Map<String, String> map, boolean isEncoding) {
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Entries come out in the iteration order of the map's key set. Each entry ends with
        // ",\n", including the last one, and an empty map gives "".
        while (iterator.hasNext()) {
            String key = iterator.next();
            // When isEncoding is true, each value is URL-decoded as UTF-8, so "%20" becomes a
            // space and "+" also becomes a space.
            if (isEncoding == true) {
                try {
                    sb.append(key + "=" + URLDecoder.decode(map.get(key), "utf-8") + ",\n");
                } catch (UnsupportedEncodingException e) {
                    // The decode call runs before the append, so an entry whose decoding throws is
                    // left out of the result and the loop goes on.
                    e.printStackTrace();
                }
            } else {
                sb.append(key + "=" + map.get(key) + ",\n");
            }

        }
        return sb.toString();
    }
}
