/*
 * Holds a list of purchasable packs with a total count and a shared name, and sends them through a
 * Parcel after BaseBean's own fields. The list goes as a typed list that is rebuilt with
 * ChargePackItem.CREATOR, so no class name is written for each element.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

public class ChargePackBean extends BaseBean {
    public String totalnum;
    public String virtual_name;
    public List<ChargePackItem> pack_list;

    @Override
    public String toString() {
        return "ChargePackBean{" +
                "totalnum='" + totalnum + '\'' +
                ", pack_list=" + pack_list +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.totalnum);
        dest.writeString(this.virtual_name);
        // A null list is written as a length of -1 and read back as null, not as an empty list.
        dest.writeTypedList(this.pack_list);
    }

    public ChargePackBean() {
    }

    protected ChargePackBean(Parcel in) {
        super(in);
        this.totalnum = in.readString();
        this.virtual_name = in.readString();
        this.pack_list = in.createTypedArrayList(ChargePackItem.CREATOR);
    }

    public static final Parcelable.Creator<ChargePackBean> CREATOR = new ChargePackBeanCreator();
}
