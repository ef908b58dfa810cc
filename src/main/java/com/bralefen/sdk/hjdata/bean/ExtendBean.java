/*
 * A parcelable holding a school name and a list of SizeBean entries. writeToParcel and the Parcel
 * constructor share the same order: school first, then size.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtendBean implements Parcelable {
	public String school;
	public List<SizeBean> size;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.school);
		// A null size list is read back as null by createTypedArrayList.
		dest.writeTypedList(this.size);
	}

	public ExtendBean() {
	}

	protected ExtendBean(Parcel in) {
		this.school = in.readString();
		this.size = in.createTypedArrayList(SizeBean.CREATOR);
	}

	public static final Creator<ExtendBean> CREATOR = new Creator<ExtendBean>() {
		@Override
		public ExtendBean createFromParcel(Parcel source) {
			return new ExtendBean(source);
		}

		@Override
		public ExtendBean[] newArray(int size) {
			return new ExtendBean[size];
		}
	};
}
