/*
 * Rebuilds ThirdPartyUserBean objects from a Parcel through the bean's protected constructor,
 * which it can reach because both share a package, and allocates typed arrays of the requested
 * size.
 */
package com.bralefen.sdk.user.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

 final class ThirdPartyUserBeanCreator implements Parcelable.Creator<ThirdPartyUserBean> {
    @Override
    public ThirdPartyUserBean createFromParcel(Parcel source) {
        return new ThirdPartyUserBean(source);
    }

    @Override
    public ThirdPartyUserBean[] newArray(int size) {
        return new ThirdPartyUserBean[size];
    }
}
