/*
 * Plain holder for the options of a broadcast to start: caption, serial, recording, camera and
 * location choices, session and topic ids, signature and privacy settings.
 */
package com.bralefen.sdk.live.data;

import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;

public class LiveParams {

    public String content;
    public String sn;
    public boolean canRecord;
    public boolean frontCamera;
    public boolean canLocation;
    public int sessionId;
    public int topicId;
    public String location;
    public String userSign;
    public SecretLiveBean secretLive;

}
