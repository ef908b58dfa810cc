/*
 * Parcelable response model for one page of the gift rank list. It holds the page's items, the
 * offset for the next request, a more-pages flag, a discount total and the viewer's own
 * MyRankBean. RankGiftResponseListener copies offset into the fragment's paging cursor, more into
 * hasMore, and appends rank to the shown list.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

public class RankGiftDataBean extends BaseBean {
    public static final Parcelable.Creator<RankGiftDataBean> CREATOR = new RankGiftDataBeanCreator();
    public ArrayList<RankGiftItemBean> rank;
    public int offset;
    public int total_discount_amount;
    public boolean more;
    public MyRankBean my;


    public RankGiftDataBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the list with writeTypedList, so the constructor must read it with
        // createTypedArrayList and RankGiftItemBean.CREATOR.
        dest.writeTypedList(this.rank);
        dest.writeInt(this.offset);
        dest.writeInt(this.total_discount_amount);
        // A Parcel has no boolean writer here, so more is stored as one byte, 1 or 0, and read
        // back as "not zero".
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.my, 0);
    }

    /**
     * The field order here must match writeToParcel: base fields, rank, offset,
     * total_discount_amount, more, then my.
     */
    protected RankGiftDataBean(Parcel in) {
        super(in);
        this.rank = in.createTypedArrayList(RankGiftItemBean.CREATOR);
        this.offset = in.readInt();
        this.total_discount_amount = in.readInt();
        this.more = in.readByte() != 0;
        this.my = in.readParcelable(MyRankBean.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "RankDataBean{" +
                "rank=" + rank +
                ", offset=" + offset +
                ", total_discount_amount=" + total_discount_amount +
                ", more=" + more +
                ", my=" + my +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
