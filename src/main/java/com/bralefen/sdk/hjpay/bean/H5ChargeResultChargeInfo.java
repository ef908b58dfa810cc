/*
 * Holds a charge record with additional partner fields, with uid and ts_id typed as int and sn as
 * long, where ChargeInfo uses strings. The Parcel layout writes fifteen fields in a fixed sequence
 * of ints, longs and strings, and the constructor must read them back in exactly that sequence.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ChargeResultChargeInfo implements Parcelable {
    public int uid;
    public int ts_id;
    public long sn;
    public String pack_id;
    public String amount;
    public String price_rmb;
    public int source;
    public int status;
    public int type;
    public String dcsn;
    public String partner_id;
    public String partner_order_id;
    public int partner_amount;
    public int partner_ratio;
    public String partner_app_id;

    public H5ChargeResultChargeInfo() {
    }

    /**
     * Follows the same rule as ChargeInfo.getAmountValue. An amount of "300" gives 300, and null,
     * decimals or values too large for a long are caught, printed and give 0.
     */
    public long getAmountValue() {
        long value = 0;
        try {
            value = Long.parseLong(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.ts_id);
        dest.writeLong(this.sn);
        dest.writeString(this.pack_id);
        dest.writeString(this.amount);
        dest.writeString(this.price_rmb);
        dest.writeInt(this.source);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.dcsn);
        dest.writeString(this.partner_id);
        dest.writeString(this.partner_order_id);
        dest.writeInt(this.partner_amount);
        dest.writeInt(this.partner_ratio);
        dest.writeString(this.partner_app_id);
    }

    protected H5ChargeResultChargeInfo(Parcel in) {
        this.uid = in.readInt();
        this.ts_id = in.readInt();
        // sn is a long, so it must be read with readLong. Reading it as an int would misalign
        // every field after it.
        this.sn = in.readLong();
        this.pack_id = in.readString();
        this.amount = in.readString();
        this.price_rmb = in.readString();
        this.source = in.readInt();
        this.status = in.readInt();
        this.type = in.readInt();
        this.dcsn = in.readString();
        this.partner_id = in.readString();
        this.partner_order_id = in.readString();
        this.partner_amount = in.readInt();
        this.partner_ratio = in.readInt();
        this.partner_app_id = in.readString();
    }

    public static final Parcelable.Creator<H5ChargeResultChargeInfo> CREATOR = new H5ChargeResultChargeInfoCreator();
}
