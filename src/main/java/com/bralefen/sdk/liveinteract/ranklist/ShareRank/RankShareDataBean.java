/*
 * Parcelable page of the share ranking as returned by the server: the ranked items, the offset to
 * send for the next page, and whether more pages exist.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

public class RankShareDataBean extends BaseBean {

    public RankShareDataBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the base fields, so
     * both orders must change together.
     */
    protected RankShareDataBean(Parcel in) {
        super(in);
        rank = in.createTypedArrayList(RankShareItemBean.CREATOR);
        offset = in.readInt();
        more = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<RankShareItemBean> rank;

    public int offset;

    public boolean more;


    public static final Parcelable.Creator<RankShareDataBean> CREATOR = new RankShareDataBeanCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(rank);
        dest.writeInt(offset);
        // The flag travels as one byte, and any nonzero byte reads back as true.
        dest.writeByte((byte) (more ? 1 : 0));
    }
}
