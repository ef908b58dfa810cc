/*
 * Holds the addresses the HTTP layer sends requests to, plus two lookup tables between bracketed
 * post-category labels and numeric string codes. Most endpoint constants are built by appending a
 * script or page name to BASE_URL, so changing BASE_URL moves all of them together. The upload
 * endpoint and the three external web-page addresses are absolute and do not follow it. The two
 * maps are filled in static initialisers and are exact inverses of each other, so an entry added
 * to one needs its mirror in the other.
 */
package com.daldavan.chongqinghandline.http;

import java.util.WeakHashMap;

public class HttpApiContants {
    /**
     * Ends with a slash because every derived constant appends a bare script name; without it,
     * host and path would run together with no separator.
     */
    public static final String BASE_URL = "http://api.newsportal.example/";

    /**
     * Each of these concatenates compile-time constants, so each is itself a constant that Java
     * inlines at every use site; classes compiled against an older value keep that value until
     * they are recompiled.
     */
    public static final String CHECK_VERSION_URL = BASE_URL + "checkVer.php";
    public static final String GET_CONFIG_URL = BASE_URL + "getConfig.php";
    public static final String GET_SCREEN_URL = BASE_URL + "getOpenScreen.php";
    public static final String GET_SHOP_URL = BASE_URL + "getShopUrl.php";

    public static final String GET_INTEREST_URL = BASE_URL + "getInterest.php";
    public static final String SET_INTEREST_URL = BASE_URL + "setInterest.php";
    public static final String SET_ATTENTION = BASE_URL + "setAttention.php";
    public static final String GET_SEQUENCE_URL = BASE_URL + "getSequence.php";
    public static final String SET_INVITE_URL = BASE_URL + "setInvite.php";

    public static final String GET_ATTENTION_URL = BASE_URL + "getAttentionList.php";
    public static final String GET_ACTIVE_SHOW_URL = BASE_URL + "getActiveShow.php";
    public static final String GET_PM = BASE_URL + "getPm25.php";

    //登录注册模块

    public static final String LOGIN_URL = BASE_URL + "login.php";
    public static final String REGISTER_URL = BASE_URL + "register.php";
    public static final String UPPASSWD = BASE_URL + "upPasswd.php";
    public static final String PROTOCOL = BASE_URL + "protocol.html";

    //用户信息编辑模块
    public static final String UP_USER_INFO = BASE_URL + "upUserInfo.php";
    public static final String GET_QC_USER = BASE_URL + "getQCuser.php";

    public static final String SEARCH_LIST_URL = BASE_URL + "searchListSphinx.php";
    public static final String GET_INFO_LIST = BASE_URL + "getInfoList.php";


    public static final String GET_DISCUSS = BASE_URL + "getDiscuss.php";
    public static final String DISCUSS = BASE_URL + "discuss.php";
    public static final String REPORT = BASE_URL + "report.php";
    public static final String ADD_ADDRESS = BASE_URL + "addAddress.php";
    public static final String GET_ADDRESS = BASE_URL + "getAddress.php";
    public static final String FEEDBACK = BASE_URL + "feedback.php";
    public static final String SET_COLLECT = BASE_URL + "setCollect.php";
    public static final String GET_COLLECT_LIST = BASE_URL + "getCollectList.php";
    public static final String GET_PIC_LIST = BASE_URL + "getPicList.php";
    public static final String GET_ACTIVE_LIST = BASE_URL + "getActiveList.php";
    public static final String GET_NEWS_DETAILS = BASE_URL + "getNewsDetails.php";
    public static final String CHECK_IN = BASE_URL + "checkIn2.php";
    public static final String GET_CALENDER = BASE_URL + "getCalendar.php";
    public static final String ACTIVE_JOIN = BASE_URL + "activeJoin.php";
    public static final String CHECK_JOIN = BASE_URL + "checkjoin.php";
    public static final String GET_CAR_LIMIT = BASE_URL + "getCarLimit.php";
    public static final String GET_CODE = BASE_URL + "getCode.php";
    public static final String GET_LUCKY = BASE_URL + "getLucky.php";
    public static final String TAKE_BACK = BASE_URL + "takeBack.php";
    public static final String RELEASE = BASE_URL + "release.php";
    public static final String RELEASE_DEL = BASE_URL + "release_del.php";

    /**
     * An absolute address on a separate host, so it is not affected by changes to BASE_URL.
     */
    public static final String UPLOAD_PIC = "http://203.0.113.10/uploadPic.php";

    //花椒直播接口
    public static final String RECORD_ZHIBO = (BASE_URL + "bralefenApi/record_bralefen.php");
    /**
     * These two live under a subdirectory of BASE_URL; the surrounding parentheses have no effect
     * on the value.
     */
    public static final String GET_ZHIBO_LIST = (BASE_URL + "bralefenApi/list_bralefen.php");

    public static final String GETREVELATION = (BASE_URL + "getRevelation.php");

    /**
     * Maps a bracketed category label to its code, stored as a string. Keys match by
     * String.equals, so a label must include both brackets exactly as written, and an unknown
     * label makes get return null. The map is public, static and mutable, so any change made
     * through it is seen by the whole process.
     */
    public static WeakHashMap<String, String> UPLOAD_PIC_MAPS = new WeakHashMap<String, String>();

    static {
        // The codes are not contiguous: they start at 4, jump to 7, then run through 28, 23
        // entries in all.
        UPLOAD_PIC_MAPS.put("【八卦】", "4");
        UPLOAD_PIC_MAPS.put("【直播】", "7");
        UPLOAD_PIC_MAPS.put("【拼团】", "8");
        UPLOAD_PIC_MAPS.put("【凑单】", "9");
        UPLOAD_PIC_MAPS.put("【晒物】", "10");
        UPLOAD_PIC_MAPS.put("【纠结】", "11");
        UPLOAD_PIC_MAPS.put("【我请客】", "12");
        UPLOAD_PIC_MAPS.put("【AA制】", "13");
        UPLOAD_PIC_MAPS.put("【谁请我】", "14");
        UPLOAD_PIC_MAPS.put("【求租】", "15");
        UPLOAD_PIC_MAPS.put("【出租】", "16");
        UPLOAD_PIC_MAPS.put("【想买房】", "17");
        UPLOAD_PIC_MAPS.put("【想卖房】", "18");
        UPLOAD_PIC_MAPS.put("【找男朋友】", "19");
        UPLOAD_PIC_MAPS.put("【找女朋友】", "20");
        UPLOAD_PIC_MAPS.put("【早教】", "21");
        UPLOAD_PIC_MAPS.put("【幼儿园】", "22");
        UPLOAD_PIC_MAPS.put("【小学】", "23");
        UPLOAD_PIC_MAPS.put("【初中】", "24");
        UPLOAD_PIC_MAPS.put("【高中】", "25");
        UPLOAD_PIC_MAPS.put("【大学】", "26");
        UPLOAD_PIC_MAPS.put("【留学】", "27");
        UPLOAD_PIC_MAPS.put("【课外辅导】", "28");

    }

    /**
     * The reverse of UPLOAD_PIC_MAPS, from code to label. Keys are strings, so an int code must be
     * turned into a string with String.valueOf before lookup; get(4) autoboxes to Integer and
     * finds nothing.
     */
    public static WeakHashMap<String, String> GET_PLATE_NAME_MAPS = new WeakHashMap<String, String>();

    static {
        // Each pair here mirrors one line of the block above. Keeping the two blocks in step is
        // what lets a label survive the round trip label to code to label.
        GET_PLATE_NAME_MAPS.put("4", "【八卦】");
        GET_PLATE_NAME_MAPS.put("7", "【直播】");
        GET_PLATE_NAME_MAPS.put("8", "【拼团】");
        GET_PLATE_NAME_MAPS.put("9", "【凑单】");
        GET_PLATE_NAME_MAPS.put("10", "【晒物】");
        GET_PLATE_NAME_MAPS.put("11", "【纠结】");
        GET_PLATE_NAME_MAPS.put("12", "【我请客】");
        GET_PLATE_NAME_MAPS.put("13", "【AA制】");
        GET_PLATE_NAME_MAPS.put("14", "【谁请我】");
        GET_PLATE_NAME_MAPS.put("15", "【求租】");
        GET_PLATE_NAME_MAPS.put("16", "【出租】");
        GET_PLATE_NAME_MAPS.put("17", "【想买房】");
        GET_PLATE_NAME_MAPS.put("18", "【想卖房】");
        GET_PLATE_NAME_MAPS.put("19", "【找男朋友】");
        GET_PLATE_NAME_MAPS.put("20", "【找女朋友】");
        GET_PLATE_NAME_MAPS.put("21", "【早教】");
        GET_PLATE_NAME_MAPS.put("22", "【幼儿园】");
        GET_PLATE_NAME_MAPS.put("23", "【小学】");
        GET_PLATE_NAME_MAPS.put("24", "【初中】");
        GET_PLATE_NAME_MAPS.put("25", "【高中】");
        GET_PLATE_NAME_MAPS.put("26", "【大学】");
        GET_PLATE_NAME_MAPS.put("27", "【留学】");
        GET_PLATE_NAME_MAPS.put("28", "【课外辅导】");

    }

    /**
     * Absolute addresses of external mobile web pages, independent of BASE_URL. The second and
     * third already carry percent-encoded query and fragment parts, so they should be used as they
     * are rather than encoded again.
     */
    public static final String URL_ORDER_HOTEL = "https://touch.qunar.com/hotel/";
    public static final String URL_BUY_TICKETS = "http://m.ctrip.com/webapp/train/v2/index?from=http%3A%2F%2Fm.ctrip.com%2Fhtml5%2F#!/index";
    public static final String URL_LOCAL_TRAFF = "http://map.baidu.com/mobile/webapp/index/index/qt=cur&wd=%e9%87%8d%e5%ba%86&from=maponline&tn=m01&ie=utf-8=utf-8/tab=map#index/index/qt=cur&wd=%e9%87%8d%e5%ba%86&from=maponline&tn=m01&ie=utf-8/vt=map";
}
