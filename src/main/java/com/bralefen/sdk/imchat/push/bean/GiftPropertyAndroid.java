/*
 * Holds the Android-side display properties of a gift and moves them into a Parcel, into JSON and
 * into copies. Integer flags count as set only when they equal 1, and the is... helpers read them
 * that way. writeToParcel and the Parcel constructor must keep the same field order, because
 * values are read back by position; CREATOR delegates to that constructor. toJSON, copyBean and
 * the parcel methods each list the fields by hand, so a new field has to be added to each of them
 * separately.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物Android 属性
 *
 */
public class GiftPropertyAndroid implements Parcelable {

    /**
     * 礼物描述
     */
    public String desc;

    /**
     * 动画描述
     */
    public String desctop;

    /**
     * 截屏时间
     */
    public String screenshottime;

    /**
     * 是否渲染礼物，1-渲染
     */
    public int effectPngGift;

    /**
     * 是否重复赠送，1-重复赠送
     */
    public int repeatGift;

    /**
     * 是否是性能礼物，1-是高级礼物
     */
    public int effectGift;
    /**
     * 是否是faceU礼物，1-是faceU礼物
     */
    public int faceuGift;
    /**
     * 是否震动 "1": 震动, "0": 不震动
     */
    public String isVibrate;
    /**
     * 礼物动画类型，0-普通，1-rand_pic; 2-rand_pics;
     */
    public String giftIdentity;

    /**
     * 图片路径
     */
    public String pic;

    /**
     * 开通的等级
     */
    public int level;

    /**
     * identity 1 专有属性 一维数组
     */
    public String rand_pic;

    /**
     * identity 2 专有属性  二维数组
     */
    public List<String> rand_pics;

    /**
     * 特权礼物  1-是特权礼物
     */
    public int privilege;

    /**
     * 是否是世界礼物，1-是世界礼物
     */
    public int isWorldGift;

    /**
     * 世界礼物icon
     */
    public String worldIcon;

    /**
     * 世界礼物描述
     */
    public String worldDesc;

    @Override
    public String toString() {
        return "GiftPropertyAndroid{" +
                "desc='" + desc + '\'' +
                ", desctop='" + desctop + '\'' +
                ", screenshottime='" + screenshottime + '\'' +
                ", effectPngGift=" + effectPngGift +
                ", repeatGift=" + repeatGift +
                ", effectGift=" + effectGift +
                ", faceuGift=" + faceuGift +
                ", isVibrate='" + isVibrate + '\'' +
                ", giftIdentity='" + giftIdentity + '\'' +
                ", pic='" + pic + '\'' +
                ", level=" + level +
                ", rand_pic='" + rand_pic + '\'' +
                ", rand_pics=" + rand_pics +
                ", privilege=" + privilege +
                '}';
    }

    /**
     * True when any of the three render flags is exactly 1: effectPngGift=0, effectGift=2,
     * faceuGift=1 gives true, while 0, 2, 0 gives false.
     */
    public boolean isEffectGift() {
        return effectPngGift == 1 || effectGift == 1 || faceuGift == 1;
    }

    public boolean isFaceU() {
        return faceuGift == 1;
    }

    /**
     * Writes fifteen keys; rand_pic and rand_pics are not written. A null String field leaves no
     * key at all, because putting null removes the mapping, so readers must treat a missing key as
     * null.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("screenshottime", screenshottime);
            json.put("effectPngGift", effectPngGift);
            json.put("repeatGift", repeatGift);
            json.put("effectGift", effectGift);
            json.put("faceuGift", faceuGift);
            json.put("isVibrate", isVibrate);
            json.put("giftIdentity", giftIdentity);
            json.put("desc", desc);
            json.put("desctop", desctop);
            json.put("pic", pic);
            json.put("level", level);
            json.put("privilege", privilege);

            json.put("isWorldGift", isWorldGift);
            json.put("worldIcon", worldIcon);
            json.put("worldDesc", worldDesc);

        } catch (JSONException e) {
            // If a put fails, the keys added before it are still returned instead of the exception
            // reaching the caller.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Leaves every int at 0 and every reference at null, so each is... check returns false until
     * fields are set.
     */
    public GiftPropertyAndroid() {

    }

    /**
     * Shallow copy: the strings are immutable, so sharing them is harmless, but rand_pics refers
     * to the same List object, so changing its elements through one bean is seen through the
     * other.
     */
    public GiftPropertyAndroid copyBean() {
        GiftPropertyAndroid newBean = new GiftPropertyAndroid();
        newBean.screenshottime = screenshottime;
        newBean.effectPngGift = effectPngGift;
        newBean.repeatGift = repeatGift;
        newBean.effectGift = effectGift;
        newBean.faceuGift = faceuGift;
        newBean.isVibrate = isVibrate;
        newBean.giftIdentity = giftIdentity;
        newBean.desc = desc;
        newBean.desctop = desctop;
        newBean.pic = pic;
        newBean.level = level;
        newBean.privilege = privilege;

        newBean.rand_pic = rand_pic;
        newBean.rand_pics = rand_pics;
        newBean.isWorldGift = isWorldGift;
        newBean.worldIcon = worldIcon;
        newBean.worldDesc = worldDesc;
        return newBean;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    public boolean isWorldGift() {
        return isWorldGift == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.desctop);
        dest.writeString(this.screenshottime);
        dest.writeInt(this.effectPngGift);
        dest.writeInt(this.repeatGift);
        dest.writeInt(this.effectGift);
        dest.writeInt(this.faceuGift);
        dest.writeString(this.isVibrate);
        dest.writeString(this.giftIdentity);
        dest.writeString(this.pic);
        dest.writeInt(this.level);
        dest.writeString(this.rand_pic);
        // writeStringList records a null list with a marker that createStringArrayList reads back
        // as null, so a null list survives the round trip.
        dest.writeStringList(this.rand_pics);
        dest.writeInt(this.privilege);
        dest.writeInt(this.isWorldGift);
        dest.writeString(this.worldIcon);
        dest.writeString(this.worldDesc);
    }

    /**
     * Consumes the Parcel from its current position, so it must start exactly where writeToParcel
     * began writing; outside code reaches it through CREATOR.
     */
    protected GiftPropertyAndroid(Parcel in) {
        this.desc = in.readString();
        this.desctop = in.readString();
        this.screenshottime = in.readString();
        this.effectPngGift = in.readInt();
        this.repeatGift = in.readInt();
        this.effectGift = in.readInt();
        this.faceuGift = in.readInt();
        this.isVibrate = in.readString();
        this.giftIdentity = in.readString();
        this.pic = in.readString();
        this.level = in.readInt();
        this.rand_pic = in.readString();
        this.rand_pics = in.createStringArrayList();
        this.privilege = in.readInt();
        this.isWorldGift = in.readInt();
        this.worldIcon = in.readString();
        this.worldDesc = in.readString();
    }

    /**
     * Android finds this public static field by reflection when unparceling, for example through
     * readParcelable in GiftPropertyBean; renaming or removing it breaks reading these objects.
     */
    public static final Creator<GiftPropertyAndroid> CREATOR = new GiftPropertyAndroidCreator();
}
