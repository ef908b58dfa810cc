/*
 * Parcelable wrapper around a single VerifiedInfoBean.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class VerifiedInfoData extends BaseBean {

    public VerifiedInfoBean verifiedinfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The nested record goes after the base fields and is read back with VerifiedInfoBean's
        // class loader; a null record round-trips as null.
        dest.writeParcelable(this.verifiedinfo, 0);
    }

    public VerifiedInfoData() {
    }

    protected VerifiedInfoData(Parcel in) {
        super(in);
        this.verifiedinfo = in.readParcelable(VerifiedInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VerifiedInfoData> CREATOR = new VerifiedInfoDataCreator();
}
