/*
 * Bundles a repeat-send id, a count and the gift's GiftPropertyBean, and passes them through a
 * Parcel in the order repeatId, repeatNum, property. Its gift checks return false when property is
 * null and otherwise defer to the GiftPropertyBean.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连送礼物id，个数，礼物属性
 *
 */
public class GiftRelativeInfo implements Parcelable {

    /**
     * 礼物连送ID
     */
    public String repeatId;

    /**
     * 礼物数量
     */
    public int repeatNum;

    /**
     * 礼物属性
     */
    public GiftPropertyBean property;

    @Override
    public String toString() {
        return "GiftRelativeInfo{" +
                "repeatId='" + repeatId + '\'' +
                ", repeatNum=" + repeatNum +
                ", property=" + property +
                '}';
    }

    public GiftRelativeInfo() {
    }

    public GiftRelativeInfo(String id, int num, GiftPropertyBean property) {
        this.repeatId = id;
        this.repeatNum = num;
        this.property = property;
    }

    public boolean isPrivilegeGift() {
        return property != null && property.isPrivilegeGift();
    }

    public boolean isSupportEffectGift() {
        return property != null && property.isSupportEffectGift();
    }

    /**
     * The id is the current time in milliseconds as decimal text (12345 ms gives "12345"), the
     * count is 1 and the property has all defaults, so isEmpty and both gift checks return false.
     */
    public static GiftRelativeInfo createCompatible() {
        String id = String.valueOf(System.currentTimeMillis());
        GiftPropertyBean property = GiftPropertyBean.createCompatible();
        return new GiftRelativeInfo(id, 1, property);
    }

    /**
     * True only when all three fields hold their defaults; repeatNum 0 with a non-null repeatId is
     * not empty.
     */
    public boolean isEmpty() {
        return repeatId == null && property == null && repeatNum == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.repeatId);
        dest.writeInt(this.repeatNum);
        // The nested bean is written with flags 0; the constructor reads it back with
        // GiftPropertyBean's class loader, and null stays null.
        dest.writeParcelable(this.property, 0);
    }

    protected GiftRelativeInfo(Parcel in) {
        this.repeatId = in.readString();
        this.repeatNum = in.readInt();
        this.property = in.readParcelable(GiftPropertyBean.class.getClassLoader());
    }

    public static final Creator<GiftRelativeInfo> CREATOR = new GiftRelativeInfoCreator();
}
