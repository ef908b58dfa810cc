/*
 * Integer codes for media settings: video and audio codec ids, transport protocols, log module
 * flags, log levels and crop modes, with -1 as unknown where such a value is defined.
 */
package com.bralefen.sdk.hjbase.LiveCloud.adapter;

public class MediaSettingsAdapter {

    public static final int V_CODEC_ID_UNKNOWN = -1;
    public static final int V_CODEC_ID_H264 = 0;
    public static final int V_CODEC_ID_NV21 = 4096;
    public static final int V_CODEC_ID_I420 = 4097;
    public static final int A_CODEC_ID_UNKNOWN = -1;
    public static final int A_CODEC_ID_AAC = 0;
    public static final int A_CODEC_ID_OPUS = 1;
    public static final int A_CODEC_ID_PCM = 4096;
    public static final int PROTOCOL_UNKNOWN = -1;
    public static final int PROTOCOL_TCP = 0;
    public static final int PROTOCOL_UDP = 1;
    public static final int PROTOCOL_RTMP = 2;
    /**
     * Each module value is a single bit, so they can be ORed: TRANSPORT|PLAYER is 0x05, and ALL at
     * 0xff sets every bit of the low byte.
     */
    public static final int LOG_MOD_NONE = 0;
	public static final int LOG_MOD_TRANSPORT = 0x01;						/** transport */
	public static final int LOG_MOD_CAPTURE = 0x02;						    /** capture */
	public static final int LOG_MOD_PLAYER = 0x4;						    /** player */
	public static final int LOG_MOD_ALL = 0xff;
	/**
	 * Levels rise by one step from TRACE at 1: DEBUG 2, INFO 3, WARN 4, ERROR 5, FATAL 6 and NONE
	 * 7, with ALL at 0 below them.
	 */
	public static final int LOG_LEVEL_ALL       = 0;
	public static final int LOG_LEVEL_TRACE       = 1;							/** trace */
	public static final int LOG_LEVEL_DEBUG 		= LOG_LEVEL_TRACE + 1;		    /** debug */
	public static final int LOG_LEVEL_INFO       = LOG_LEVEL_TRACE + 2;			/** info */
	public static final int LOG_LEVEL_WARN       = LOG_LEVEL_TRACE + 3;			/** warn */
	public static final int LOG_LEVEL_ERROR      = LOG_LEVEL_TRACE + 4;			/** error */
	public static final int LOG_LEVEL_FATAL      = LOG_LEVEL_TRACE + 5;			/** fatal */
	public static final int LOG_LEVEL_NONE      = LOG_LEVEL_TRACE + 6;
	public static final int ECROP_CENTER_SCALE = 0;
	public static final int ECROP_CENTER_IN = 1;
	public static final int ECROP_CENTER_OUT = 2;
}
