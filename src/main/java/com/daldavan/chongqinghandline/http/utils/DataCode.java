/*
 * Shared JSON key names for HTTP request head and body fields, grouped by the feature that sends
 * them; the interface holds only constants and has no methods.
 */
package com.daldavan.chongqinghandline.http.utils;

/**
 * Http Json字段
 */

public interface DataCode {

    //Head 参数
    String MAC="MAC";
    String DEVICE_ID = "deviceId";

    String PLATFORM = "platform";

    /**
     * This is a value rather than a key: RequestHeaderUtils puts the same text under the platform
     * key, though it writes string literals instead of these constants.
     */
    String ANDROID="android";
    //版本号
    String VERSION="version";

    String BRAND="brand";
    String MODEL="model";
    String AREA="area";

    String LATITUDE="latitude";
    String LONGITUDE="longitude";

    String TIMESTAMP = "timestamp";
    String PERMISSION = "CheckPermission";

    String SETTING = "setting";
    String SAVE_FLOW = "ProvincialFlow";

    ///Body 参数
    String USERNAME="userName";
    String PASSWORD="password";
    String USER_ID = "userId";
    String WEICHATID="weichatId";
    String VERIFICATION="verification";
    /**
     * RequestHeaderUtils also writes this key into every head, filled from the saved account or
     * from the config preferences.
     */
    String INVITE="invite";




    String MOBILE="mobile";
    String SEX="sex";
    String INTEREST="interest";
    String AGE="age";
    String TAGS="tags";
    String ADDR="addr";
    String EDU="education";
    String INCOME="income";

    String USER_SEXMYY ="userpicsexmyy";
    String USER_NAMEMYY ="useranemyy";
    String USER_SOURCEMYY ="userpicsourceemyy";
    String USER_PIC ="userpic";
    /**
     * Holds the same text as MOBILE, so both constants address one JSON field.
     */
    String USER_MOBILE ="mobile";

    //信息
    String TYPE = "type";
    String COLUMN_ID = "columnId";
    String NEWS_ID = "newsId";
    String INFO_ID = "infoId";;

    String TYPE_ID = "typeId";

    String BEGIN_NUM="beginNum";
    String PAGE="page";
    String STIME="sTime";


    //推送
    String SEQUENCE_ID = "sequenceId";

    //信息发布
    String HEADPIC = "headPic";
    String TITLE = "title";
    String ID = "id";
    String AUTHOR = "author";
    String PIC_DATA = "picData";
    String WORDS = "words";
    String CONTENT = "content";
    String MICROBLOG = "microBlog";
    String PHONE_NUMBER = "phoneNumber";
    String EMAIl = "eMail";
    String PIC_TYPE = "picType";
    String PIC_URL = "picUrl";
    String SUBCOLU = "subcolu";
    String DETAIL_LINK = "detailLink";
    String UNIT_NATURE = "unitNature";
    /**
     * Same text as TYPE, so a map filled with both keys keeps only the value put last.
     */
    String PUBLISH_TYPE = "type";

    //评论
   String NEWS_TITLE = "newsTitle";
    String COMMENT = "comment";
    String OBJ_NAME = "objName";
    String COMMENT_ID = "commentId";
    String COLUMNS = "columns";
    String INFOS = "infos";
    String SET_ALIAS = "set_alias";
    String ACTIVE = "active";
    String ACTIVE_ID = "actId";
    String GENDER = "gender";
    String AMOUNT = "amount";
    String OPT_MOOD = "optMood";


}
