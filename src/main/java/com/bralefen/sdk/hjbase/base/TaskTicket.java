/*
 * Parcelable pair of a task id and a ticket string; unparceling goes through the shared CREATOR,
 * which hands the Parcel to the protected constructor.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskTicket implements Parcelable {
	public int taskid;
	public String ticket;
	
	public static final Creator<TaskTicket> CREATOR = new TaskTicketCreator();
	
	public TaskTicket(){}
	
    @Override  
    public int describeContents() {  
        return 0;  
    }  
    
    
    
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        // taskid is written before ticket, matching the read order in the Parcel constructor.
        dest.writeInt(taskid);  
        dest.writeString(ticket);   
    }  
    
    protected TaskTicket(Parcel in) {
    	taskid = in.readInt();
    	ticket = in.readString();
    } 
	
}
