/*
 * Describes a gift's properties at the top level and again, nested, as two GiftPropertyAndroid
 * objects. The isSupport... checks look at property_android first and fall back to the top-level
 * flags, while isWorldGift looks only at property_android. Parceling writes the BaseBean part
 * first, then this class's fields, then both nested objects, and the Parcel constructor must read
 * them back in that same order.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * 礼物属性
 *
 */
public class GiftPropertyBean extends BaseBean {

    /**
     * 是否支持连送，1-支持连送
     */
    public int repeatGift;

    /**
     * 是否是高级礼物，1-是高级礼物
     */
    public int effectGift;


    /**
     * 是否是高级礼物，1-是高级礼物
     */
    public int effectPngGift;
    /**
     * 礼物描述
     */
    public String desc;
    /**
     * 动画描述
     */
    public String desctop;


    /**
     * 等级对应的图标后缀名
     */
    public String packname;

    /**
     * 开通的等级
     */
    public int level;

    /**
     * 特权礼物类型 1-特权礼物
     */
    public int privilege;

    /**
     * 等级对应的礼物icon urlpath
     */
    public String level_icon;

    /**
     * 经验值
     */
    public String descexp;

    /**
     * May be null; every query method here checks it before reading it.
     */
    public GiftPropertyAndroid property_android;

    /**
     * Also typed as GiftPropertyAndroid; none of the query methods read it, it is only copied,
     * printed and parceled.
     */
    public GiftPropertyAndroid property_ios;

    @Override
    public String toString() {
        return "GiftPropertyBean{" +
                "repeatGift=" + repeatGift +
                ", effectGift=" + effectGift +
                ", effectPngGift=" + effectPngGift +
                ", desc='" + desc + '\'' +
                ", desctop='" + desctop + '\'' +
                ", packname='" + packname + '\'' +
                ", level=" + level +
                ", privilege=" + privilege +
                ", level_icon='" + level_icon + '\'' +
                ", descexp=" + descexp +
                ", property_android=" + property_android +
                ", property_ios=" + property_ios +
                '}';
    }

    /**
     * False when property_android is null; there is no top-level world flag to fall back on.
     */
    public boolean isWorldGift() {
        return property_android == null ? false : property_android.isWorldGift();
    }

    /**
     * Returns a bean whose declared ints are 0 and references null, so each is... check reports
     * false.
     */
    public static GiftPropertyBean createCompatible() {
        GiftPropertyBean bean = new GiftPropertyBean();

        return bean;
    }

    /**
     * The Android flag decides only when it says yes: property_android.repeatGift=0 with top-level
     * repeatGift=1 still gives true, and a null property_android goes straight to the top-level
     * flag.
     */
    public boolean isSupportRepeatSendGift() {
        boolean result = property_android != null && property_android.repeatGift == 1;
        if (result) {
            return true;
        } else {
            return repeatGift == 1;
        }
    }

    /**
     * Same fallback as the repeat check; the Android side also counts faceuGift, which has no
     * top-level counterpart, so property_android.faceuGift=1 gives true even when effectGift and
     * effectPngGift are 0.
     */
    public boolean isSupportEffectGift() {
        boolean result = property_android != null && property_android.isEffectGift();
        if (result) {
            return true;
        } else {
            return effectGift == 1 || effectPngGift == 1;
        }
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    /**
     * Copies the fields declared here and deep-copies each non-null nested property through its
     * own copyBean; fields held by BaseBean stay as the no-argument constructor leaves them.
     */
    public GiftPropertyBean copyBean() {
        GiftPropertyBean newBean = new GiftPropertyBean();
        newBean.repeatGift = repeatGift;
        newBean.effectGift = effectGift;
        newBean.effectPngGift = effectPngGift;
        newBean.desc = desc;
        newBean.desctop = desctop;
        newBean.packname = packname;
        newBean.level = level;
        newBean.privilege = privilege;

        newBean.level_icon = level_icon;
        newBean.descexp = descexp;
        if (property_android != null) {
            newBean.property_android = property_android.copyBean();
        }
        if (property_ios != null) {
            newBean.property_ios = property_ios.copyBean();
        }
        return newBean;
    }

    public GiftPropertyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first so that super(in) in the Parcel constructor consumes it before
        // this class's values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.repeatGift);
        dest.writeInt(this.effectGift);
        dest.writeInt(this.effectPngGift);
        dest.writeString(this.desc);
        dest.writeString(this.desctop);
        dest.writeString(this.packname);
        dest.writeInt(this.level);
        dest.writeInt(this.privilege);

        // descexp is written before level_icon, unlike the declaration order; the constructor
        // follows this write order, which is the order that matters.
        dest.writeString(this.descexp);
        dest.writeString(this.level_icon);

        // writeParcelable records the class name and contents, or a null marker, so a null nested
        // property comes back as null.
        dest.writeParcelable(this.property_android, flags);
        dest.writeParcelable(this.property_ios, flags);
    }

    protected GiftPropertyBean(Parcel in) {
        super(in);
        this.repeatGift = in.readInt();
        this.effectGift = in.readInt();
        this.effectPngGift = in.readInt();
        this.desc = in.readString();
        this.desctop = in.readString();
        this.packname = in.readString();
        this.level = in.readInt();
        this.privilege = in.readInt();
        this.descexp = in.readString();
        this.level_icon =  in.readString();
        // Both reads use GiftPropertyAndroid's class loader so the recorded class name can be
        // resolved.
        this.property_android = in.readParcelable(GiftPropertyAndroid.class.getClassLoader());
        this.property_ios = in.readParcelable(GiftPropertyAndroid.class.getClassLoader());
    }

    public static final Creator<GiftPropertyBean> CREATOR = new GiftPropertyBeanCreator();
}
