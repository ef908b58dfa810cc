/*
 * Carries seven values, an id, a type code, four integer amounts and a comment, across a Parcel.
 * writeToParcel and the Parcel constructor list them in the same order, tsId through comment, and
 * must stay aligned, since a Parcel is read back by position; CREATOR delegates to that
 * constructor.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedBean implements Parcelable {
    public static final int TYPE_AVERAGE = 1;
    public static final int TYPE_RANDOM = 2;
    public static final int TYPE_FOR_ANCHOR = 3;

    public String tsId;
    public int type;
    public int amount;
    public int hostAmount;
    public int hostIncome;
    public int shares;
    public String comment;

    /**
     * For filling fields directly; ints start at 0, which matches none of the TYPE_ constants.
     */
    public RedBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tsId);
        dest.writeInt(this.type);
        dest.writeInt(this.amount);
        dest.writeInt(this.hostAmount);
        dest.writeInt(this.hostIncome);
        dest.writeInt(this.shares);
        dest.writeString(this.comment);
    }

    protected RedBean(Parcel in) {
        this.tsId = in.readString();
        this.type = in.readInt();
        this.amount = in.readInt();
        this.hostAmount = in.readInt();
        this.hostIncome = in.readInt();
        this.shares = in.readInt();
        this.comment = in.readString();
    }

    /**
     * Public static field that Android reads by reflection to rebuild RedBean objects from a
     * Parcel.
     */
    public static final Creator<RedBean> CREATOR = new RedBeanCreator();

    @Override
    public String toString() {
        return "RedBean{" +
                "tsId='" + tsId + '\'' +
                ", type=" + type +
                ", amount=" + amount +
                ", hostAmount=" + hostAmount +
                ", hostIncome=" + hostIncome +
                ", shares=" + shares +
                ", comment='" + comment + '\'' +
                '}';
    }
}
