/*
 * Holds a chat contact's flags, sort keys, last-message time and snippet, counters and an extra
 * string, and carries them across processes as a Parcelable. The Parcel constructor and
 * writeToParcel mirror each other field by field.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

// A chat contact: a row of the ContactBean table (its columns as DbUpgradeHelper adds them), parcelled by ContactBeanCreator
public class ContactBean implements Parcelable {

    private int isFriend;
    private int blocked;
    private int replied;
    private String pinyin;
    private String firstchar;
    private long datetime;
    private String snippet;
    private int unreadCount;
    private int msgCount;
    private String other;

    public ContactBean() {
    }

    /**
     * Reads the ten fields in exactly the order writeToParcel writes them (three ints, two
     * strings, a long, a string, two ints, a string); changing one side without the other shifts
     * every later field and reads wrong types.
     */
    protected ContactBean(Parcel in) {
        isFriend = in.readInt();
        blocked = in.readInt();
        replied = in.readInt();
        pinyin = in.readString();
        firstchar = in.readString();
        datetime = in.readLong();
        snippet = in.readString();
        unreadCount = in.readInt();
        msgCount = in.readInt();
        other = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild a ContactBean from a Parcel, so
     * it must keep this name and modifiers.
     */
    public static final Parcelable.Creator<ContactBean> CREATOR = new ContactBeanCreator();

    @Override
    public int describeContents() {
        // 0: no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isFriend);
        dest.writeInt(blocked);
        dest.writeInt(replied);
        dest.writeString(pinyin);
        dest.writeString(firstchar);
        dest.writeLong(datetime);
        dest.writeString(snippet);
        dest.writeInt(unreadCount);
        dest.writeInt(msgCount);
        dest.writeString(other);
    }
}
