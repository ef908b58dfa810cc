/*
 * Holds one blacklist entry: a blocked uid, the hostUserId of the account that blocked it, and a
 * database row id in _id. Equality and hashing use only uid and hostUserId, so a server copy
 * without an id matches a stored row. The bean is sent through Parcels and rebuilt by
 * BlackBeanCreator.
 */
package com.bralefen.sdk.user.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackBean  implements Parcelable {
    public int _id;

    public String uid;

    public String hostUserId;

    public BlackBean() {
    }

    public BlackBean(String uid) {
        this.uid = uid;
    }

    /**
     * _id is left out, so a stored row and a fresh server bean are equal when uid and hostUserId
     * agree, with two nulls counting as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null && this.getClass() == obj.getClass()) {
            BlackBean that = (BlackBean) obj;
            if (hostUserId != null ? !hostUserId.equals(that.hostUserId) : that.hostUserId != null) {
                return false;
            }
            if (uid != null ? !uid.equals(that.uid) : that.uid != null) {
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses the same two fields as equals; e.g. hostUserId null and uid "a" gives 31*0 + 97 = 97.
     */
    public int hashCode() {
        int result = hostUserId != null ? hostUserId.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BlackBean{" +
                "_id=" + _id +
                ", uid='" + uid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the reads in the Parcel constructor: _id, uid, then
     * hostUserId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.uid);
        dest.writeString(this.hostUserId);
    }

    protected BlackBean(Parcel in) {
        this._id = in.readInt();
        this.uid = in.readString();
        this.hostUserId = in.readString();
    }

    public static final Parcelable.Creator<BlackBean> CREATOR = new BlackBeanCreator();
}
