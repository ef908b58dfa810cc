/*
 * Mutable, Serializable description of one recording, handed to the record-complete callback. It
 * holds file and cover paths, size, duration, room, mode, song, author and origin-author details,
 * local video entries, uploaded URLs and preview type. Instances start from one of three factories
 * that fix the mode and are then filled through setters, most of which return this so calls can be
 * chained. Because it is Serializable, LocalVideoInfo, the element type of localVideoInfoList,
 * must stay Serializable too.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.liveplay.record.bean.LocalVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordData implements KeepProguard, Serializable {
    public static final int MODE_COMMON_VIDEO = 1; // 普通视频

    /**
     * 直播间录屏-本地视频
     */
    public static final int MODE_RECORD_SCREEN_VIDEO = 2; // 录屏视频

    /**
     * MV相关的
     */
    public static final int MODE_RECORD_MV = 3; // 录制MV

    /**
     * 播放视频样式
     */
    public static final int PREVIEW_TYPE_VIDEO = 1; // 预览类型：视频

    /**
     * 播放图片样式
     */
    public static final int PREVIEW_TYPE_IMAGE = 2; // 预览类型：图片

    private String video;
    private String label;
    private String cover;
    private int duration;
    private int width;
    private int height;
    private String roomId; // 房间id
    /**
     * Defaults to true, so a recording counts as location-on unless setPositionOn(false) is
     * called.
     */
    private boolean positionOn = true; // 是否打开了位置
    /**
     * Stays 0, which matches no MODE constant, if an instance is built with the plain constructor
     * and setMode is never called.
     */
    private int mode; // 录制模式
    private String songName; // MV相关的，歌名
    private String songId; // MV 的 id
    /**
     * The four author fields are public as well as having fluent setters, so code can change them
     * without going through those setters.
     */
    public String author; // 视频的作者id
    public String nickname; // 视频的作者昵称
    public String originAuthor; // 原唱作者id
    public String originNickname; // 原唱作者昵称
    private ArrayList<LocalVideoInfo> localVideoInfoList;
    private boolean changeCover = false; // 是否更换了封面
    private String videoUrl;
    private String coverUrl;
    private String contentId;

    private int previewType = PREVIEW_TYPE_VIDEO; // 预览视频类型
    /**
     * Stays 0 until setRecordStreamTime is called; the unit is whatever the caller passes.
     */
    private long recordStreamTime = 0; // 录屏直播流开始的时间

    /**
     * Each mode check compares with one constant, so an unset mode of 0 makes both false; there is
     * no check for MODE_RECORD_MV, so compare getMode() with it directly.
     */
    public boolean isModeTypeCommonVideo() {
        return mode == MODE_COMMON_VIDEO;
    }

    public boolean isModeTypeScreenVideo() { return mode == MODE_RECORD_SCREEN_VIDEO; }

    /**
     * previewType is not validated, so a value other than the two constants makes both preview
     * checks false.
     */
    public boolean isPreviewTypeVideo() {return previewType == PREVIEW_TYPE_VIDEO;}

    public boolean isPreviewTypeImage() {return previewType == PREVIEW_TYPE_IMAGE;}

    public int getPreviewType() {return previewType;}

    public RecordData setPreviewType(int previewType) {
        this.previewType = previewType;
        return this;
    }

    /**
     * Factory for a screen-recording instance; the other two factories differ only in the mode
     * they set.
     */
    public static RecordData createFromRecord() {
        return new RecordData().setMode(MODE_RECORD_SCREEN_VIDEO);
    }

    public static RecordData createFromCommon() {
        return new RecordData().setMode(MODE_COMMON_VIDEO);
    }

    public static RecordData createFromMV() {
        return new RecordData().setMode(MODE_RECORD_MV);
    }

    public String getVideo() {
        return video;
    }

    /**
     * Setters return this, so createFromRecord().setVideo(path).setDuration(d) builds an instance
     * in one expression.
     */
    public RecordData setVideo(String video) {
        this.video = video;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public RecordData setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getCover() {
        return cover;
    }

    public RecordData setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * duration, width and height are stored as given, with no range check, and default to 0.
     */
    public RecordData setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public RecordData setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public RecordData setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public RecordData setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public boolean isPositionOn() {
        return positionOn;
    }

    public RecordData setPositionOn(boolean positionOn) {
        this.positionOn = positionOn;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public RecordData setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public RecordData setAuthor(String author) {
        this.author = author;
        return this;
    }
    public String getOriginAuthor() {
        return originAuthor;
    }

    public RecordData setOriginAuthor(String originAuthor) {
        this.originAuthor = originAuthor;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public RecordData setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getOriginNickname() {
        return originNickname;
    }

    public RecordData setOriginNickname(String originNickname) {
        this.originNickname = originNickname;
        return this;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; it is
     * null until set.
     */
    public ArrayList<LocalVideoInfo> getLocalVideoInfoList() {
        return localVideoInfoList;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public RecordData setLocalVideoInfoList(ArrayList<LocalVideoInfo> localVideoInfoList) {
        this.localVideoInfoList = localVideoInfoList;
        return this;
    }

    public boolean isChangeCover() {return changeCover;}

    public RecordData setChangeCover(boolean changeCover) {
        this.changeCover = changeCover;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The URL, content-id and stream-time setters return void, unlike most setters, so they cannot
     * sit inside a chained call.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getRecordStreamTime() {
        return recordStreamTime;
    }

    public void setRecordStreamTime(long time) {
        this.recordStreamTime = time;
    }

    public String getSongName() {
        return songName;
    }

    /**
     * Any mode can set the song fields; nothing here ties them to MODE_RECORD_MV.
     */
    public RecordData setSongName(String songName) {
        this.songName = songName;
        return this;
    }

    public String getSongId() {
        return songId;
    }

    public RecordData setSongId(String songId) {
        this.songId = songId;
        return this;
    }
}
