/*
 * Parcelable wrapper holding a list of BindBean entries.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

public class BindsData extends BaseBean {

    public ArrayList<BindBean> binds;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a length of -1 and createTypedArrayList turns it back into
        // null; each element is rebuilt through BindBean.CREATOR.
        dest.writeTypedList(this.binds);
    }

    public BindsData() {
    }

    protected BindsData(Parcel in) {
        super(in);
        this.binds = in.createTypedArrayList(BindBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BindsData> CREATOR = new BindsDataCreator();
}
