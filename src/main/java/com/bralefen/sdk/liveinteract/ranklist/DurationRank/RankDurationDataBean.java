/*
 * Parcelable holder for one ranking page: the rows, the offset for the next request and whether
 * more pages exist.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

public class RankDurationDataBean extends BaseBean {
    public ArrayList<RankDurationItemBean> rank;
    public int offset;
    public boolean more;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, which reads the base fields, rank,
        // offset and more in turn; more is written as a byte, 1 for true.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.rank);
        dest.writeInt(this.offset);
        dest.writeByte(more ? (byte) 1 : (byte) 0);
    }

    public RankDurationDataBean() {
    }

    protected RankDurationDataBean(Parcel in) {
        super(in);
        this.rank = in.createTypedArrayList(RankDurationItemBean.CREATOR);
        this.offset = in.readInt();
        this.more = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RankDurationDataBean> CREATOR = new RankDurationDataBeanCreator();
}
