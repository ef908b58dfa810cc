/*
 * Parcelable ranking row holding the raw score string and the user it belongs to.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class RankDurationItemBean extends BaseBean {
    /**
     * Kept as text; DurationRankAdapter parses it as a long.
     */
    public String score;
    public AuthorBean userinfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as base fields, score, then userinfo; the Parcel constructor reads them in the
        // same order and loads userinfo with AuthorBean's class loader.
        super.writeToParcel(dest, flags);
        dest.writeString(this.score);
        dest.writeParcelable(this.userinfo, flags);
    }

    public RankDurationItemBean() {
    }

    protected RankDurationItemBean(Parcel in) {
        super(in);
        this.score = in.readString();
        this.userinfo = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RankDurationItemBean> CREATOR = new RankDurationItemBeanCreator();
}
