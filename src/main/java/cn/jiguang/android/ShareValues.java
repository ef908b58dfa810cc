/*
 * Wraps a Bundle so it can cross a Binder call as a Parcelable. The parcel holds only that Bundle:
 * writeToParcel writes it, and CREATOR reads it back into a new instance.
 */
package cn.jiguang.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The values one app shares with another over ShareService, carried in a Bundle. */
public final class ShareValues implements Parcelable {
    final Bundle values;

    public ShareValues(Bundle values) {
        // A null Bundle becomes an empty one, so values is never null when it is written to a
        // parcel.
        this.values = values == null ? new Bundle() : values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Parcelable.Creator<ShareValues> CREATOR = new Parcelable.Creator<ShareValues>() {
        @Override
        public ShareValues createFromParcel(Parcel source) {
            // Reads with this class's loader so that Parcelable values inside the Bundle can be
            // rebuilt.
            return new ShareValues(source.readBundle(ShareValues.class.getClassLoader()));
        }

        @Override
        public ShareValues[] newArray(int size) {
            return new ShareValues[size];
        }
    };
}
