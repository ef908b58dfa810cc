/*
 * Parcel factory for VerifiedInfoBean, used when a UserBean or VerifiedInfoData reads its nested
 * verification record.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifiedInfoBeanCreator implements Parcelable.Creator<VerifiedInfoBean> {
    public VerifiedInfoBean createFromParcel(Parcel source) {
        return new VerifiedInfoBean(source);
    }

    public VerifiedInfoBean[] newArray(int size) {
        return new VerifiedInfoBean[size];
    }
}
