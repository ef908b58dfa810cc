/*
 * Holds a partner charge record with ids as longs, amount as an int and the remaining fields as
 * strings or ints, and carries it through a Parcel. The ten fields are written and read in one
 * fixed order. Each read uses the type of its matching write, so changing a field's type must be
 * done on both sides.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerChargeInfoBean implements Parcelable {
    public long uid;
    public long ts_id;
    public long sn;
    /**
     * amount is an int here, so this class has no parsing fallback like ChargeInfo.getAmountValue.
     */
    public int amount;
    public String price_rmb;
    /**
     * source is a string here, while ChargeInfo keeps a field of the same name as an int.
     */
    public String source;
    public int type;
    public int status;
    public String relateid;
    public String direct;

    @Override
    public String toString() {
        return "PartnerChargeInfoBean{" +
                "uid=" + uid +
                ", ts_id=" + ts_id +
                ", sn=" + sn +
                ", amount=" + amount +
                ", price_rmb='" + price_rmb + '\'' +
                ", source='" + source + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", relateid='" + relateid + '\'' +
                ", direct='" + direct + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeLong(this.ts_id);
        dest.writeLong(this.sn);
        dest.writeInt(this.amount);
        dest.writeString(this.price_rmb);
        dest.writeString(this.source);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.relateid);
        dest.writeString(this.direct);
    }

    public PartnerChargeInfoBean() {
    }

    protected PartnerChargeInfoBean(Parcel in) {
        this.uid = in.readLong();
        this.ts_id = in.readLong();
        this.sn = in.readLong();
        this.amount = in.readInt();
        this.price_rmb = in.readString();
        this.source = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.relateid = in.readString();
        this.direct = in.readString();
    }

    public static final Creator<PartnerChargeInfoBean> CREATOR = new PartnerChargeInfoBeanCreator();
}
