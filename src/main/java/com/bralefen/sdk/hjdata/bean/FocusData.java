/*
 * Holds one page of FocusInfo feed items, a paging offset, a total and a more flag, and parcels
 * them after BaseBean's own fields.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

public class FocusData extends BaseBean {


    public List<FocusInfo> feeds;

    public String offset;
    public String total;
    public boolean more;

    public FocusData() {
    }

    /**
     * The parent's fields go first, matching the super(in) call that opens the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(feeds);
        dest.writeString(offset);
        dest.writeString(total);
        // more travels as an int here, so the reader must use readInt, not readByte.
        dest.writeInt(more ? 1 : 0);
    }

    protected FocusData(Parcel in) {
        super(in);
        feeds = in.createTypedArrayList(FocusInfo.CREATOR);
        offset = in.readString();
        total = in.readString();
        more = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FocusData> CREATOR = new FocusDataCreator();
}
