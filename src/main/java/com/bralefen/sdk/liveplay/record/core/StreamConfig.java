/*
 * Holds stream options and serializes them into the JSON text form used for playback and
 * transcoding. Callers fill in the public StreamOptions fields through getOptions, then read
 * getPlayUrl or toJson, which combine those fields with the piece and sound-track settings.
 */
package com.bralefen.sdk.liveplay.record.core;

public class StreamConfig {

    /**
     * Non-static inner class, so each instance is tied to a StreamConfig; the constructor creates
     * the only one this class holds.
     */
    @SuppressWarnings("all")
    public class StreamOptions {
        public int mediaStyle;
        public int playMode;
        public int playFrameRate;
        public String playUrl;
        public String trsSrcUrl;
        public String trsPicPath;
        public int trsIsSavePic;
        public int trsIsOrgPic;
        public String trsDstUrl;
        public int trsWidth;
        public int trsHeight;
        public int trsSrcFps;
        public int trsDstFps;
        public int picStyle;
        public String watermark;
        public int trsCodeRate;
        public int trsAudStyle;
        public String thirdUrl;
        public int thirdStart;
        public int thirdEnd;
        public int isCacheFrame;
        public int cacheTime;
        public int recTime;
        public int imgGap;
        public int audSilence;
        public int startTime;
        public int endTime;
        public int isCacheFile;
        public int cacheLevel;
        public String userAgent;
        public String site;
        public int playCapPlay;
        public int capWidth;
        public int capHeight;
        public int capSampleRate;
        public int colorStyle;
        public int capOffX;
        public int capOffY;
        public long maxSize;
        public int capStyle;
    }

    private int mode = 0;
    private int isPiece = 1;//是否分片
    /**
     * In milliseconds: 60 * 2 * 1000 = 120000, or two minutes.
     */
    private int pieceTime = 60 * 2 * 1000;//推流分片大小 默认 60 * 2 秒
    private int soundTrackIndex = -1;//音轨序号，默认 -1

    /**
     * Never null after construction, which getPlayUrl, toJson and getStartTime rely on.
     */
    StreamConfig.StreamOptions options = null;

    public StreamConfig() {
        options = new StreamConfig.StreamOptions();
    }

    public StreamConfig.StreamOptions getOptions() {
        return options;
    }

    public String getPlayUrl() {
        // Only playMode 2 returns the URL unchanged. Any other mode wraps it: with playUrl "x" and
        // playMode 0, the result is {"PLAYURL":"x"}. A null playUrl in that case becomes the text
        // null inside the quotes.
        return (options.playMode == 2) ? options.playUrl : "{\"PLAYURL\":\"" + options.playUrl + "\"}";
    }

    /**
     * Built by string concatenation, so every value, numbers included, becomes a quoted JSON
     * string. A null string field appears as "null", and text is inserted without escaping. The
     * last three keys come from StreamConfig's own fields rather than from options.
     */
    public String toJson() {
        return "{\"MEDIASTYLE\":\"" + options.mediaStyle + "\",\"TRSSRCURL\":\"" + options.trsSrcUrl + "\",\"TRSPICPATH\":\"" + options.trsPicPath
                + "\",\"TRSISSAVEPIC\":\"" + options.trsIsSavePic + "\",\"TRSISORGPIC\":\"" + options.trsIsOrgPic + "\",\"TRSDSTURL\":\"" + options.trsDstUrl
                + "\",\"TRSWIDTH\":\"" + options.trsWidth + "\",\"TRSHEIGHT\":\"" + options.trsHeight + "\",\"TRSSRCFPS\":\"" + options.trsSrcFps
                + "\",\"TRSDSTFPS\":\"" + options.trsDstFps + "\",\"PICSTYLE\":\"" + options.picStyle + "\",\"WATERMARK\":\"" + options.watermark
                + "\",\"TRSCODERATE\":\"" + options.trsCodeRate + "\",\"TRSAUDSTYLE\":\"" + options.trsAudStyle + "\",\"THIRDURL\":\"" + options.thirdUrl
                + "\",\"THIRDSTART\":\"" + options.thirdStart + "\",\"THIRDEND\":\"" + options.thirdEnd + "\",\"ISCACHEFRAME\":\"" + options.isCacheFrame
                + "\",\"CACHETIME\":\"" + options.cacheTime + "\",\"RECTIME\":\"" + options.recTime + "\",\"PLAYFRAMERATE\":\"" + options.playFrameRate
                + "\",\"AUDSILIENCE\":\"" + options.audSilence + "\",\"IMGGAP\":\"" + options.imgGap + "\",\"STARTTIME\":\"" + options.startTime
                + "\",\"ENDTIME\":\"" + options.endTime + "\",\"ISCACHEFILE\":\"" + options.isCacheFile + "\",\"CACHELEVEL\":\"" + options.cacheLevel
                + "\",\"UA\":\"" + options.userAgent + "\",\"SITE\":\"" + options.site + "\",\"PLAYCAPOLAY\":\"" + options.playCapPlay + "\",\"CAPWIDTH\":\""
                + options.capWidth + "\",\"CAPHEIGHT\":\"" + options.capHeight + "\",\"CAPSAMPLERATE\":\"" + options.capSampleRate + "\",\"COLORSTYLE\":\"" + options.colorStyle
                + "\",\"CAPOFFX\":\"" + options.capOffX + "\",\"CAPOFFY\":\"" + options.capOffY + "\",\"MAXSIZE\":\"" + options.maxSize
                + "\",\"CAPSTYLE\":\"" + options.capStyle + "\",\"ISPIECE\":\"" + isPiece + "\",\"PIECETIME\":\"" + pieceTime
                + "\",\"SOUNDTRACKIDX\":\"" + soundTrackIndex + "\"}";
    }

    public int getStartTime() {
        return options.startTime;
    }

    public void reset() {

    }
}
