/*
 * Wraps the server's blacklist as a list of BlackBean entries on top of BaseBean's own fields, and
 * carries both through a Parcel.
 */
package com.bralefen.sdk.user.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

public class BlackListBean extends BaseBean {

    public List<BlackBean> users = null;

    public BlackListBean() {
    }

    @Override
    public String toString() {
        return "BlackListBean{" +
                "users=" + users +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first and also read first in the Parcel constructor;
        // writeTypedList records a null list, so createTypedArrayList gives null back.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.users);
    }

    protected BlackListBean(Parcel in) {
        super(in);
        this.users = in.createTypedArrayList(BlackBean.CREATOR);
    }

    public static final Parcelable.Creator<BlackListBean> CREATOR = new BlackListBeanCreator();
}
