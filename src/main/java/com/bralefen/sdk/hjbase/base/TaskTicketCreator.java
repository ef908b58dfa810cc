/*
 * Rebuilds TaskTicket objects from a Parcel through its protected constructor, which is reachable
 * from the same package, and allocates typed arrays for bulk reads.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskTicketCreator implements Parcelable.Creator<TaskTicket> {

	@Override
	public TaskTicket createFromParcel(Parcel source) {
		return new TaskTicket(source);
	}

	@Override
	public TaskTicket[] newArray(int size) {
		return new TaskTicket[size];
	}

}
