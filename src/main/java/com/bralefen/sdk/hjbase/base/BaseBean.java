/*
 * Parcelable envelope for a response. It holds an error code and message, timing and checksum
 * fields, a string payload and a list of TaskTicket entries, and it is written to and read from a
 * Parcel one field at a time.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseBean implements Parcelable {
	public int errno; // 错误码
	public String errmsg; // 错误信息
	public int consume;
	public String md5;
	public long time;
	public String data;
	public List<TaskTicket> taskticket;

	@Override
	public String toString() {
		return "BaseBean{" +
				"errno=" + errno +
				", errmsg='" + errmsg + '\'' +
				", consume=" + consume +
				", md5='" + md5 + '\'' +
				", time=" + time +
				", data='" + data + '\'' +
				", taskticket=" + taskticket +
				'}';
	}

	public BaseBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor below, because
		// reordering either side shifts every later value.
		dest.writeInt(this.errno);
		dest.writeString(this.errmsg);
		dest.writeInt(this.consume);
		dest.writeString(this.md5);
		dest.writeLong(this.time);
		dest.writeString(this.data);
		// A null list is written as a length of -1, which createTypedArrayList turns back into
		// null.
		dest.writeTypedList(this.taskticket);
	}

	protected BaseBean(Parcel in) {
		this.errno = in.readInt();
		this.errmsg = in.readString();
		this.consume = in.readInt();
		this.md5 = in.readString();
		this.time = in.readLong();
		this.data = in.readString();
		this.taskticket = in.createTypedArrayList(TaskTicket.CREATOR);
	}

}
