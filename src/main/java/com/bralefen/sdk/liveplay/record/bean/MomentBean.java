/*
 * Holds a page of moments: a head, a list of items and a tail, plus an offset string and a more
 * flag. It is parcelled on top of BaseBean's own fields. The parent's fields are written and read
 * first, then the rest in one fixed order that both sides must share.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

public class MomentBean extends BaseBean {
    public MomentHeadBean head;
    public ArrayList<MomentItemBean> list;
    public MomentFootBean tail;
    public String offset;
    public int more;

    @Override
    public String toString() {
        return "MomentBean{" +
                "head=" + head +
                ", list=" + list +
                ", tail=" + tail +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.head, flags);
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.tail, flags);
        dest.writeString(this.offset);
        dest.writeInt(this.more);
    }

    public MomentBean() {
    }

    protected MomentBean(Parcel in) {
        super(in);
        this.head = in.readParcelable(MomentHeadBean.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, and each item is rebuilt
        // through MomentItemBean.CREATOR.
        this.list = in.createTypedArrayList(MomentItemBean.CREATOR);
        this.tail = in.readParcelable(MomentFootBean.class.getClassLoader());
        this.offset = in.readString();
        this.more = in.readInt();
    }

    public static final Parcelable.Creator<MomentBean> CREATOR = new MomentBeanCreator();
}
