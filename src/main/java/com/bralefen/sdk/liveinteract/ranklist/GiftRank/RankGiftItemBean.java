/*
 * Parcelable model for one gift rank row: the user's uid, follow state, score, reward amount,
 * level and AuthorBean. The Parcel constructor reads fields in the order writeToParcel writes
 * them. The adapter binds score and user, and updateFollowState matches on uid and flips
 * isFollowed.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class RankGiftItemBean extends BaseBean {
    public static final Parcelable.Creator<RankGiftItemBean> CREATOR = new RankGiftItemBeanCreator();
    public String uid;
    public boolean isFollowed;
    public int score;
    public int reward_amount;
    public int level;
    public AuthorBean user;

    public RankGiftItemBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        // isFollowed is stored as one byte, 1 or 0, and read back as "not zero".
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.score);
        dest.writeInt(this.reward_amount);
        dest.writeInt(this.level);
        dest.writeParcelable(this.user, 0);
    }

    /**
     * Field order must match writeToParcel exactly, or later fields read from the wrong offset.
     */
    protected RankGiftItemBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.isFollowed = in.readByte() != 0;
        this.score = in.readInt();
        this.reward_amount = in.readInt();
        this.level = in.readInt();
        this.user = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
