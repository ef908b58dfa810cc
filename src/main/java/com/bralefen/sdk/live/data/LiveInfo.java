/*
 * Mutable holder for one broadcast's id, serial, location, signature, income and elapsed seconds.
 */
package com.bralefen.sdk.live.data;

public class LiveInfo {

    public String liveId;
    public String sn;

    public String location;
    public String userSign;
    public String income;

    public int duration;

}
