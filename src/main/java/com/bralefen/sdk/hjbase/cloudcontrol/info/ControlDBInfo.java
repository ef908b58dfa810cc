/*
 * Holds one cloud control record with a key, a value, save and expire times, a type and an expand
 * field, and carries it across Parcel boundaries. writeToParcel and the Parcel constructor must
 * keep the same field order. _id is neither copied nor parcelled, so it reads back as 0 after
 * unparcelling.
 */
package com.bralefen.sdk.hjbase.cloudcontrol.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlDBInfo implements Parcelable {
    public long _id;
    public String key;
    public String value;
    public long savetime;
    public long expiretime;
    public int type;
    public String expand;

    @Override
    public String toString() {
        return "ControlDBInfo{" +
                "_id=" + _id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", savetime=" + savetime +
                ", expiretime=" + expiretime +
                ", type=" + type +
                ", expand='" + expand + '\'' +
                '}';
    }

    /**
     * 拷贝另一个ControlDBInfo对象的值到本对象
     */
    public void copy(ControlDBInfo other) {
        // A null source leaves every field unchanged.
        if (other == null) {
            return;
        }

        // _id is skipped, so this object keeps its own _id.
        this.key = other.key;
        this.value = other.value;
        this.savetime = other.savetime;
        this.expiretime = other.expiretime;
        this.type = other.type;
        this.expand = other.expand;
    }

    public ControlDBInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeLong(this.savetime);
        dest.writeLong(this.expiretime);
        dest.writeInt(this.type);
        dest.writeString(this.expand);
    }

    protected ControlDBInfo(Parcel in) {
        // Reads fields in the order writeToParcel writes them. Reordering either side would shift
        // values into the wrong fields or misread a long as a string.
        this.key = in.readString();
        this.value = in.readString();
        this.savetime = in.readLong();
        this.expiretime = in.readLong();
        this.type = in.readInt();
        this.expand = in.readString();
    }

    /**
     * Android reads this static CREATOR field to rebuild instances. It is a ControlDBInfoCreator,
     * which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ControlDBInfo> CREATOR = new ControlDBInfoCreator();

}
