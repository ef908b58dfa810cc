/*
 * Holds one feed entry's media, counters and Y/N flag strings, as mapped from JSON through Gson
 * names, and copies them through an Android Parcel. FocusInfo wraps it, and a non-null origin
 * marks it as a repost of another FocusInfo. getPictureList builds PictureBean items from the
 * comma-separated image string and the sizes that getExtendBean parses from the extend string, and
 * keeps the result in pictureList. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bralefen.sdk.hjbase.network.parser.BeanParser;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedInfo implements Parcelable {

    /**
     * Values for the mode field declared near the end of the class; this class only stores, prints
     * and parcels mode and never branches on it.
     */
    public static final int MODE_VIDEO = 1;
    public static final int MODE_RECORDE_VIDEO = 2;
    public static final int MODE_MV = 3;
    //1：正常，2：原创已删除
    public static final int ORIGIN_STATUS_NORMAL = 1;
    /**
     * FocusInfo.isOriginDeleted compares originStatus against this value.
     */
    public static final int ORIGIN_STATUS_DELETE = 2;

    /**
     * Values for pointType, which starts as POINTTYPE_NEWLOCAL until JSON or a parcel overwrites
     * it.
     */
    public static final int POINTTYPE_NEWLOCAL = 1;
    public static final int POINTTYPE_QIANRENQIANMIAN = 2;
    public static final int POINTTYPE_UNKONW = 3;
    public static final int POINTTYPE_CITY = 4;

    /**
     * Values for replay_status; this class stores them but does not interpret them.
     */
    public static final int REPLAY_STATUS_LIVE = 0;
    public static final int REPLAY_STATUS_NORMAL = 1;
    public static final int REPLAY_STATUS_PREPARING = 2;
    public static final int REPLAY_STATUS_FAILED = 3;
    public static final int REPLAY_STATUS_LIVE_CUT = 4;
    public static final int REPLAY_STATUS_DELETE = 5;

    public boolean ishot;

    public String relateid;
    public String title;
    public String image;
    /**
     * 预览图
     */
    public String pic_hot_0;
    public String pic_hot_1;
    public String pic_fresh_0;
    public String pic_fresh_1;


    public int praises;
    public int watches;
    public int reposts;
    public int replies;
    public String publishtime;
    public String location;


    /**
     * Gson fills this from the JSON key "extends", because extends is a Java keyword; it is
     * separate from the raw extend string that getExtendBean parses.
     */
    @SerializedName("extends")
    public ExtendBean _extends;
    /**
     * Raw text that getExtendBean parses into a new ExtendBean on every call, with nothing cached.
     */
    public String extend;

    public boolean favorited;
    public String device;
    public String network;
    public String sn;
    public String m3u8;

    public long duration;
    public int width;
    public int height;
    public String mp4;
    public String ratio;

    /**
     * isPause treats this as set only when it equals "Y", ignoring case.
     */
    public String paused;
    public long reward;

    // vr
    public String is_vr;
    /**
     * isShuiDi looks inside this string for the marker "vr_shuidi".
     */
    public String vr_schema;
    public String vr_type;
    public String share_redpacket;
    //保密
    public String is_privacy;
    public PrivacyInfo privacy_info;

    public String is_faceu;
    public String is_link;
    public String is_song;
    /**
     * A non-null value makes isZhuanfa true, and FocusInfo's getReal methods follow it when the
     * outer item has TYPE_FORWARD.
     */
    public FocusInfo origin;
    public int small_videos;
    public float distance;
    public int pointType = POINTTYPE_NEWLOCAL;

    public String subtitle;
    public String subtitle_index;
    /**
     * Gson maps the JSON key "origin_status" here; ORIGIN_STATUS_DELETE marks a deleted original.
     */
    @SerializedName("origin_status")
    public int originStatus;
    //1:图片时，返回所有图片列表
    public List<PictureBean> pictureList;
    public List<String> tags;
    //标签
    public List<String> labels;

    //新看点标志
    public boolean isnew;

    /**
     * Holds one of the REPLAY_STATUS values; the default 0 equals REPLAY_STATUS_LIVE.
     */
    public int replay_status;

    public boolean isShuiDi() {
        return !TextUtils.isEmpty(vr_schema) && vr_schema.indexOf("vr_shuidi") != -1;
    }

    /**
     * A null or empty value gives false, and so does any text other than "Y" or "y".
     */
    public boolean isPause() {
        if (!TextUtils.isEmpty(paused) && "Y".equalsIgnoreCase(paused)) {
            return true;
        }
        return false;
    }

    /**
     * The constant is the receiver, so a null is_privacy gives false without an exception; the
     * other Y/N helpers below work the same way.
     */
    public boolean isPrivacy() {
        if ("Y".equalsIgnoreCase(is_privacy)) {
            return true;
        }
        return false;
    }

    public boolean isRedPacket() {
        if ("Y".equalsIgnoreCase(share_redpacket)) {
            return true;
        }
        return false;
    }

    /**
     * Writes "Y" or "N", which isPrivacy reads back, so the flag survives both JSON and a parcel
     * as a string.
     */
    public void setPrivacy(boolean privacy) {
        if (privacy)
            is_privacy = "Y";
        else
            is_privacy = "N";
    }

    public boolean isVR() {
        if ("Y".equalsIgnoreCase(is_vr)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when extend is null or empty, or when BeanParser throws IllegalAccessException
     * or InstantiationException, so callers must check for null.
     */
    public ExtendBean getExtendBean() {
        if (!TextUtils.isEmpty(extend)) {
            try {
                return BeanParser.parse(ExtendBean.class, extend);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns pictureList when it already has items; otherwise it builds the list from image.
     * Because the built list is stored in pictureList, later calls return it without parsing
     * again.
     */
    public List<PictureBean> getPictureList() {
        if (pictureList != null && pictureList.size() > 0) {
            return pictureList;
        }
        if (!TextUtils.isEmpty(image)) {
            // Single-image case: the size comes from the first ExtendBean size entry if there is
            // one, otherwise from this feed's width and height.
            if (!image.contains(",")) {
                PictureBean bean = new PictureBean();
                bean.image = image;
                bean.size = new SizeBean();
                ExtendBean extendBean = getExtendBean();
                if (extendBean != null && extendBean.size != null && extendBean.size.size() > 0) {
                    bean.size.width = extendBean.size.get(0).width;
                    bean.size.height = extendBean.size.get(0).height;
                } else {
                    bean.size.width = width;
                    bean.size.height = height;
                }
                // A new list replaces any empty list that was already there.
                pictureList = new ArrayList<>();
                pictureList.add(bean);
            } else {
                // Multi-image case: "a.jpg,b.jpg" splits into two names and needs exactly two size
                // entries. With three sizes, or when extend will not parse, pictureList stays as
                // it was, which may be null or empty.
                String[] array = image.split(",");
                ExtendBean extendBean = getExtendBean();
                if (array != null && array.length > 0 && extendBean != null && extendBean.size != null && array.length == extendBean.size.size()) {
                    pictureList = new ArrayList<>();
                    for (int i = 0; i < array.length; i++) {
                        PictureBean bean = new PictureBean();
                        bean.image = array[i];
                        // Each bean keeps a reference to the ExtendBean's own SizeBean rather than
                        // a copy.
                        bean.size = extendBean.size.get(i);
                        pictureList.add(bean);
                    }
                }
            }
        }
        // May be null when image is empty or the image and size counts differ.
        return pictureList;
    }

    public boolean isFaceU() {
        if ("Y".equalsIgnoreCase(is_faceu)) {
            return true;
        }
        return false;
    }

    public boolean isLink() {
        if ("Y".equalsIgnoreCase(is_link)) {
            return true;
        }
        return false;
    }

    public boolean isSong() {
        if ("Y".equalsIgnoreCase(is_song)) {
            return true;
        }
        return false;
    }

    /**
     * True whenever origin is set, whatever the outer FocusInfo's type.
     */
    public boolean isZhuanfa() {
        return origin != null;
    }

    public FeedInfo() {
    }

    @Override
    public String toString() {
        return "FeedInfo{" +
                "relateid='" + relateid + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", praises=" + praises +
                ", watches=" + watches +
                ", reposts=" + reposts +
                ", replies=" + replies +
                ", publishtime='" + publishtime + '\'' +
                ", location='" + location + '\'' +
                ", _extends=" + _extends +
                ", extend='" + extend + '\'' +
                ", favorited=" + favorited +
                ", device='" + device + '\'' +
                ", network='" + network + '\'' +
                ", sn='" + sn + '\'' +
                ", m3u8='" + m3u8 + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", subtitle_index='" + subtitle_index + '\'' +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", mp4='" + mp4 + '\'' +
                ", ratio='" + ratio + '\'' +
                ", paused='" + paused + '\'' +
                ", reward=" + reward +
                ", is_vr='" + is_vr + '\'' +
                ", vr_schema='" + vr_schema + '\'' +
                ", vr_type='" + vr_type + '\'' +
                ", is_privacy='" + is_privacy + '\'' +
                ", privacy_info=" + privacy_info +
                ", is_faceu='" + is_faceu + '\'' +
                ", is_link='" + is_link + '\'' +
                ", is_song='" + is_song + '\'' +
                ", origin=" + origin +
                ", small_videos=" + small_videos +
                ", originStatus=" + originStatus +
                ", pictureList=" + pictureList +
                ", tags=" + tags +
                ", labels=" + labels +
                ", isnew=" + isnew +
                ", ishot=" + ishot +
                ", pic_fresh_0='" + pic_fresh_0 + '\'' +
                ", pic_fresh_1='" + pic_fresh_1 + '\'' +
                ", pic_hot_0='" + pic_hot_0 + '\'' +
                ", pic_hot_1='" + pic_hot_1 + '\'' +
                ", replay_status=" + replay_status +
                ", share_redpacket='" + share_redpacket + '\'' +
                ", redpacket_info=" + redpacket_info +
                ", mode=" + mode +
                ", mv=" + mv +
                ", distance=" + distance +
                ", pointType=" + pointType +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a
     * field on one side only shifts every later read.
     */
    protected FeedInfo(Parcel in) {
        relateid = in.readString();
        title = in.readString();
        image = in.readString();
        praises = in.readInt();
        watches = in.readInt();
        reposts = in.readInt();
        replies = in.readInt();
        publishtime = in.readString();
        location = in.readString();
        // Nested parcelables need their own class loader; a null written by writeParcelable reads
        // back as null.
        _extends = in.readParcelable(ExtendBean.class.getClassLoader());
        extend = in.readString();
        // Booleans travel as bytes, written as 1 or 0 and read as true for any non-zero byte.
        favorited = in.readByte() != 0;
        device = in.readString();
        network = in.readString();
        sn = in.readString();
        m3u8 = in.readString();
        subtitle = in.readString();
        subtitle_index = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mp4 = in.readString();
        ratio = in.readString();
        paused = in.readString();
        reward = in.readLong();
        is_vr = in.readString();
        vr_schema = in.readString();
        vr_type = in.readString();
        is_privacy = in.readString();
        privacy_info = in.readParcelable(PrivacyInfo.class.getClassLoader());
        is_faceu = in.readString();
        is_link = in.readString();
        is_song = in.readString();
        origin = in.readParcelable(FocusInfo.class.getClassLoader());
        small_videos = in.readInt();
        originStatus = in.readInt();
        // A null list written by writeTypedList reads back as null, not as an empty list.
        pictureList = in.createTypedArrayList(PictureBean.CREATOR);
        tags = in.createStringArrayList();
        labels = in.createStringArrayList();
        isnew = in.readByte() != 0;
        ishot = in.readByte() != 0;
        pic_fresh_0 = in.readString();
        pic_fresh_1 = in.readString();
        pic_hot_0 = in.readString();
        pic_hot_1 = in.readString();
        replay_status = in.readInt();
        share_redpacket = in.readString();
        // redpacket_info, mode and mv are declared after CREATOR but still sit at the end of the
        // parcel order.
        redpacket_info = in.readParcelable(RedPacketInfo.class.getClassLoader());
        mode = in.readInt();
        mv = in.readParcelable(MVBean.class.getClassLoader());
        distance = in.readFloat();
        pointType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relateid);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(praises);
        dest.writeInt(watches);
        dest.writeInt(reposts);
        dest.writeInt(replies);
        dest.writeString(publishtime);
        dest.writeString(location);
        dest.writeParcelable(_extends, flags);
        dest.writeString(extend);
        dest.writeByte(favorited ? (byte) 1 : (byte) 0);
        dest.writeString(device);
        dest.writeString(network);
        dest.writeString(sn);
        dest.writeString(m3u8);
        dest.writeString(subtitle);
        dest.writeString(subtitle_index);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mp4);
        dest.writeString(ratio);
        dest.writeString(paused);
        dest.writeLong(reward);
        dest.writeString(is_vr);
        dest.writeString(vr_schema);
        dest.writeString(vr_type);
        dest.writeString(is_privacy);
        dest.writeParcelable(privacy_info, flags);
        dest.writeString(is_faceu);
        dest.writeString(is_link);
        dest.writeString(is_song);
        dest.writeParcelable(origin, flags);
        dest.writeInt(small_videos);
        dest.writeInt(originStatus);
        dest.writeTypedList(pictureList);
        dest.writeStringList(tags);
        dest.writeStringList(labels);
        dest.writeByte(isnew ? (byte) 1 : (byte) 0);
        dest.writeByte(ishot ? (byte) 1 : (byte) 0);
        dest.writeString(pic_fresh_0);
        dest.writeString(pic_fresh_1);
        dest.writeString(pic_hot_0);
        dest.writeString(pic_hot_1);
        dest.writeInt(replay_status);
        dest.writeString(share_redpacket);
        dest.writeParcelable(redpacket_info, flags);
        dest.writeInt(mode);
        dest.writeParcelable(mv, flags);
        dest.writeFloat(distance);
        dest.writeInt(pointType);
    }

    /**
     * Readers such as FocusInfo's Parcel constructor rebuild a FeedInfo through this creator.
     */
    public static final Parcelable.Creator<FeedInfo> CREATOR = new FeedInfoCreator();

    /**
     * These three fields are in toString and in both parcel methods, at the end of their order.
     */
    public RedPacketInfo redpacket_info;
    public int mode;
    public MVBean mv;

}
