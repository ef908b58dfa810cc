/*
 * Wraps the list of labels returned for a live room and adds it to the base bean's parcel data,
 * with the list written after the base fields and read back in the same order.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

/**
 * Live label bean
 */
public class LiveActivityLabelListBean extends BaseBean {

    //Label list
    public List<LiveActivityLabelBean> list;

    @Override
    public String toString() {
        return "LiveActivityLabelListBean{" +
                "list=" + list +
                '}';
    }

    public static final Parcelable.Creator<LiveActivityLabelListBean> CREATOR = new LiveActivityLabelListBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, so the Parcel constructor must call super(in)
        // before reading the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    public LiveActivityLabelListBean() {
    }

    protected LiveActivityLabelListBean(Parcel in) {
        super(in);
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.list = in.createTypedArrayList(LiveActivityLabelBean.CREATOR);
    }


}
