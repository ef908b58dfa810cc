/*
 * Holds a red packet's details, including the sender, comment, packet count, total amount, this
 * user's own share and the receiver list. It parcels them after BaseBean's fields. The fields are
 * package-private and are read directly by the dialog, the header view and the response listener
 * in this package.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

public class DialogPackageInfoBean extends BaseBean {

    public DialogPackageInfoBean(){}

    String sender;
    int reshare;
    String comment;
    String ts_id;
    int shares; //总的红包数，不是总钱数
    int status;
    long time;
    int amount; //总的钱数
    /**
     * DialogHeadView hides its amount views when this is zero or negative.
     */
    int mamountself; //自己领取的钱数

    /**
     * GrabPackageDialog uses this list for its paged rows and removes duplicate uids.
     */
    List<DialogPackageUser> receivers;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly. A new field has to
        // be added at the same position in both methods, or every later value is read into the
        // wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sender);
        dest.writeInt(this.reshare);
        dest.writeString(this.comment);
        dest.writeString(this.ts_id);
        dest.writeInt(this.shares);
        dest.writeInt(this.status);
        dest.writeLong(this.time);
        dest.writeInt(this.amount);
        dest.writeInt(this.mamountself);
        dest.writeTypedList(receivers);
    }

    protected DialogPackageInfoBean(Parcel in) {
        super(in);
        this.sender = in.readString();
        this.reshare = in.readInt();
        this.comment = in.readString();
        this.ts_id = in.readString();
        this.shares = in.readInt();
        this.status = in.readInt();
        this.time = in.readLong();
        this.amount = in.readInt();
        this.mamountself = in.readInt();
        // Receivers are rebuilt with DialogPackageUser.CREATOR, mirroring writeTypedList.
        this.receivers = in.createTypedArrayList(DialogPackageUser.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DialogPackageInfoBean> CREATOR = new DialogPackageInfoBeanCreator();

}
