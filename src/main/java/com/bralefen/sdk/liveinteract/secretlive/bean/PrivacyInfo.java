/*
 * Holds a room's privacy setting (a type code, a level, a price and an authorized flag) and
 * carries it across Android Parcels. The Parcel constructor reads the four fields in exactly the
 * order writeToParcel writes them, and CREATOR hands the Parcel to that constructor, so the two
 * must change together.
 */
package com.bralefen.sdk.liveinteract.secretlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivacyInfo implements Parcelable {
    public int privacy_type;// 隐私属性类型（1：密码类型 2：门票类型 3：等级类制）
    public int level;
    public int price;
    public String authorized;


    public static final class PrivacyType {
        public static int PASSWORD = 1;
        public static int TICKET = 2;
        public static int LEVEL = 3;
    }


    /**
     * True only for "Y" in any letter case; null, "N" or any other value gives false.
     */
    public boolean isAuthorized() {
        if ("Y".equalsIgnoreCase(authorized)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "PrivacyInfo{" +
                "privacy_type=" + privacy_type +
                ", level=" + level +
                ", price=" + price +
                ", authorized='" + authorized + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is type, level, price, authorized, and reading back must follow it field
        // for field.
        dest.writeInt(this.privacy_type);
        dest.writeInt(this.level);
        dest.writeInt(this.price);
        dest.writeString(this.authorized);
    }

    public PrivacyInfo() {
    }

    protected PrivacyInfo(Parcel in) {
        this.privacy_type = in.readInt();
        this.level = in.readInt();
        this.price = in.readInt();
        this.authorized = in.readString();
    }

    public static final Parcelable.Creator<PrivacyInfo> CREATOR = new Parcelable.Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel source) {
            return new PrivacyInfo(source);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };
}
