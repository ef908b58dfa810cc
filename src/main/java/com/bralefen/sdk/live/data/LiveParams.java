package com.bralefen.sdk.live.data;

import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;

public class LiveParams {

    public String cover;
    public String title;
    public boolean mirror;
    public boolean portrait;
    public boolean flashOn;
    public int bitrate;
    public int frameRate;
    public String watermark;
    public String extra;
    public SecretLiveBean secretLive;

}
