/*
 * Describes one purchasable pack, keeping amount and price as strings and offering parsers that
 * turn them into numbers, with 0 as the fallback. Its Parcel layout mixes strings and doubles, and
 * the constructor reads them back in the exact order they were written. Moving virtual_b or
 * virtual_name on only one side would make a string read consume double bytes.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargePackItem implements Parcelable {
    public String pack_id;
    public String pack_name;
    public String amount;
    public String rmb;
    public String pack_desc;
    public String platform;
    public double virtual_b;
    public String virtual_name;
    public double virtual_rate;


    @Override
    public String toString() {
        return "ChargePackItem{" +
                "pack_id='" + pack_id + '\'' +
                ", pack_name='" + pack_name + '\'' +
                ", amount='" + amount + '\'' +
                ", rmb='" + rmb + '\'' +
                ", pack_desc='" + pack_desc + '\'' +
                ", platform='" + platform + '\'' +
                ", virtual_b=" + virtual_b +
                ", virtual_name='" + virtual_name + '\'' +
                ", virtual_rate=" + virtual_rate +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Whole-number parse of amount: "100" gives 100, while null, "100.5" or plain text prints the
     * stack trace and gives 0.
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

    /**
     * Float parse of rmb: "6.00" and "6" both give 6.0f, while null or text is caught and gives 0.
     * As a float the result can lose precision, for example 0.1 is only approximated.
     */
    public float getRMBValue() {
        float value = 0;
        try {
            value = Float.parseFloat(rmb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pack_id);
        dest.writeString(this.pack_name);
        dest.writeString(this.amount);
        dest.writeString(this.rmb);
        dest.writeString(this.pack_desc);
        dest.writeString(this.platform);
        dest.writeDouble(this.virtual_b);
        dest.writeString(this.virtual_name);
        dest.writeDouble(this.virtual_rate);
    }

    public ChargePackItem() {
    }

    protected ChargePackItem(Parcel in) {
        this.pack_id = in.readString();
        this.pack_name = in.readString();
        this.amount = in.readString();
        this.rmb = in.readString();
        this.pack_desc = in.readString();
        this.platform = in.readString();
        this.virtual_b = in.readDouble();
        this.virtual_name = in.readString();
        this.virtual_rate = in.readDouble();
    }

    public static final Parcelable.Creator<ChargePackItem> CREATOR = new ChargePackItemCreator();
}
