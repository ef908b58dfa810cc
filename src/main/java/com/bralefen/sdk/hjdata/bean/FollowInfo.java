/*
 * Holds one page of AuthorBean users with a paging offset and a more flag, and parcels them after
 * BaseBean's own fields, reading them back in the same order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

public class FollowInfo extends BaseBean {

    public List<AuthorBean> users;
    public String offset;
    public boolean more;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
        dest.writeString(offset);
        // more travels as a byte, so the reader must use readByte.
        dest.writeByte(more ? (byte) 1 : (byte) 0);
    }

    public FollowInfo() {
    }

    protected FollowInfo(Parcel in) {
        super(in);
        users = in.createTypedArrayList(AuthorBean.CREATOR);
        offset = in.readString();
        more = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FollowInfo> CREATOR = new FollowInfoCreator();
}
