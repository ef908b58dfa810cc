/*
 * Carries a gift total and a list of gift entries through an Android Parcel, after the fields that
 * BaseBean parcels. CREATOR hands reconstruction to GiftListBeanCreator, which calls the protected
 * Parcel constructor.
 */
package com.bralefen.sdk.liveinteract.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;

import java.util.List;

/**
 * 礼物列表JavaBean
 */
public class GiftListBean extends BaseBean {
    /** 礼物总数 */
    public String totalnum;
    /** 礼物列表 */
    public List<GiftBean> gift_list;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, so the Parcel constructor must call super(in) before it
        // reads totalnum and then gift_list, in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.totalnum);
        dest.writeTypedList(gift_list);

    }

    public GiftListBean() {
    }

    protected GiftListBean(Parcel in) {
        super(in);
        this.totalnum = in.readString();
        // Each list entry is rebuilt with GiftBean.CREATOR, mirroring writeTypedList above.
        this.gift_list = in.createTypedArrayList(GiftBean.CREATOR);

    }

    public static final Parcelable.Creator<GiftListBean> CREATOR = new GiftListBeanCreator();
}
