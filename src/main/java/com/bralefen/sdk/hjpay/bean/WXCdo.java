/*
 * Holds two trade codes and a channel type for a charge, and passes them through a Parcel as three
 * strings. isIPay and isHeepay each compare channel_type with one fixed label.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WXCdo implements Parcelable {

    public String bank_trade_code;
    public String inner_trade_code;
    public String channel_type;

    private static final String TYPE_IPAY = "IPAY_WEIXIN";
    private static final String TYPE_HEEPAY = "HEEPAY_WEIXIN";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bank_trade_code);
        dest.writeString(this.inner_trade_code);
        dest.writeString(this.channel_type);
    }

    public WXCdo() {
    }

    @Override
    public String toString() {
        return "WXCdo{" +
                "bank_trade_code='" + bank_trade_code + '\'' +
                ", inner_trade_code='" + inner_trade_code + '\'' +
                ", channel_type='" + channel_type + '\'' +
                '}';
    }

    /**
     * This constructor is public, unlike the protected Parcel constructors of the other beans, so
     * any caller can build an instance directly from a Parcel.
     */
    public WXCdo(Parcel in) {
        this.bank_trade_code = in.readString();
        this.inner_trade_code = in.readString();
        this.channel_type = in.readString();
    }

    public static final Parcelable.Creator<WXCdo> CREATOR = new WxChargeInfoCreator();

    /**
     * Calling equals on the constant means a null channel_type returns false instead of throwing.
     * The match is exact and case-sensitive.
     */
    public boolean isIPay() {
        return TYPE_IPAY.equals(channel_type);
    }

    public boolean isHeepay() {
        return TYPE_HEEPAY.equals(channel_type);
    }
}
