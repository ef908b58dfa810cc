/*
 * Parcel factory for ShareContentBean: createFromParcel hands the Parcel to the protected
 * constructor and newArray allocates empty slots.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareContentBeanCreator implements Parcelable.Creator<ShareContentBean> {
        public ShareContentBean createFromParcel(Parcel source) {
                return new ShareContentBean(source);
        }

        public ShareContentBean[] newArray(int size) {
                return new ShareContentBean[size];
        }
}
