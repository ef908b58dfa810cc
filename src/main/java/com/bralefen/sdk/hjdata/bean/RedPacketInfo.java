/*
 * Holds a packet's sender, ids, a status code from the TYPE_ constants, and amount, share and
 * progress counters. It derives a display label and two status checks from rp_status, val and
 * rp_limit_val, and copies part of its data into a RedBean. All ten fields are parcelled, and the
 * Parcel constructor reads them in the same order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.imchat.push.bean.RedBean;

public class RedPacketInfo implements Parcelable {

    /**
     * 创建中
     */
    public static final int TYPE_CREATE= 0;

    /**
     * 开始
     */
    public static final int TYPE_START=1;
    /**
     * 结束
     */
    public static final int TYPE_END=2;

    /**
     * 过期
     */
    public static final int TYPE_EXPIRE= 3;

    public String sender;
    public String feedid;
    public String ts_id;

    public int rp_limit_val;
    public int val;

    /**
     * 0 创建中  1 开始 2 结束 3 过期
     */
    public int rp_status;
    public int amount;
    public int shares;
    public String comment;
    public String text;


    /**
     * Status is checked first, so TYPE_START always shows the fixed label. Otherwise the label
     * appears only when val equals rp_limit_val exactly, and any other pair gives a ratio, e.g.
     * val 3 and rp_limit_val 10 give "3/10". The text field is not consulted.
     */
    public String getText() {
        if (rp_status == TYPE_START) {
            return "开抢中";
        }
        if (val == rp_limit_val) {
            return "开抢中";
        }
        return val + "/" + rp_limit_val;
    }

    public RedPacketInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read, or values shift into
        // the wrong fields.
        dest.writeString(this.sender);
        dest.writeString(this.feedid);
        dest.writeString(this.ts_id);
        dest.writeInt(this.rp_limit_val);
        dest.writeInt(this.val);
        dest.writeInt(this.rp_status);
        dest.writeInt(this.amount);
        dest.writeInt(this.shares);
        dest.writeString(this.comment);
        dest.writeString(this.text);
    }

    protected RedPacketInfo(Parcel in) {
        this.sender = in.readString();
        this.feedid = in.readString();
        this.ts_id = in.readString();
        this.rp_limit_val = in.readInt();
        this.val = in.readInt();
        this.rp_status = in.readInt();
        this.amount = in.readInt();
        this.shares = in.readInt();
        this.comment = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<RedPacketInfo> CREATOR = new RedPacketInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RedPacketInfo{" +
                "sender='" + sender + '\'' +
                ", feedid='" + feedid + '\'' +
                ", ts_id='" + ts_id + '\'' +
                ", rp_limit_val=" + rp_limit_val +
                ", val=" + val +
                ", rp_status=" + rp_status +
                ", amount=" + amount +
                ", shares=" + shares +
                ", comment='" + comment + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * Only ts_id, amount and shares are copied. The type is always TYPE_RANDOM and the comment is
     * a fixed string, so this object's own comment, sender, feedid, val and status are not carried
     * over.
     */
    public RedBean toRedBean() {
        RedBean redBean = new RedBean();
        redBean.tsId = ts_id;
        redBean.amount = amount;
        redBean.type = RedBean.TYPE_RANDOM;
        redBean.shares = shares;
        redBean.comment = "恭喜发财";
        return redBean;
    }

    /**
     * True only while the status is TYPE_CREATE and val is still below rp_limit_val, e.g. status
     * 0, val 2, limit 5 gives true, but val 5 gives false.
     */
    public boolean isNotStart() {
        return rp_status == TYPE_CREATE && val < rp_limit_val;
    }

    /**
     * TYPE_END, TYPE_EXPIRE or any unknown code give false.
     */
    public boolean isValid() {
        //0 创建中  1 开始
        return rp_status == TYPE_CREATE || rp_status == TYPE_START;
    }
}
