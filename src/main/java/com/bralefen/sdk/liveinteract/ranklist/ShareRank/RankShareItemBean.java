/*
 * Parcelable ranking entry holding a uid, the count shown as its score, and the user profile that
 * the rows display and that clicks use.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class RankShareItemBean extends BaseBean {
    public String uid;
    public String num;
    public AuthorBean userInfo;

    public RankShareItemBean() {
    }

    public static final Parcelable.Creator<RankShareItemBean> CREATOR = new RankShareItemBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.num);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * Reads uid, num, then userInfo, matching the write order after the base fields. userInfo is
     * loaded with AuthorBean's class loader so that the nested parcelable can be rebuilt.
     */
    protected RankShareItemBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.num = in.readString();
        this.userInfo = in.readParcelable(AuthorBean.class.getClassLoader());
    }
}
