/*
 * Parcelable holder for a third-party user's ID and token. writeToParcel writes the ID and then
 * the token, and the Parcel constructor, reached through ThirdPartyUserBeanCreator, reads them
 * back in that same order.
 */
package com.bralefen.sdk.user.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPartyUserBean implements Parcelable {
    @Override
    public String toString() {
        return "ThirdPartyUserBean{" +
                "thirdPartyID='" + thirdPartyID + '\'' +
                ", thirdPartyToken='" + thirdPartyToken + '\'' +
                '}';
    }

    public String thirdPartyID;
    public String thirdPartyToken;

    public ThirdPartyUserBean() {

    }

    public static final Creator<ThirdPartyUserBean> CREATOR = new ThirdPartyUserBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thirdPartyID);
        dest.writeString(this.thirdPartyToken);
    }

    /**
     * The read order must match writeToParcel; swapping the two reads would exchange ID and token.
     */
    protected ThirdPartyUserBean(Parcel in) {
        this.thirdPartyID = in.readString();
        this.thirdPartyToken = in.readString();
    }
}
