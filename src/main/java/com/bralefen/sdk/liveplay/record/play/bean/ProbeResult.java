/*
 * Holds a media probe result that Gson maps from JSON. It has a container-level Format with its
 * FormatTags, one AudioStream and one VideoStream, and each stream carries its own tags object.
 * Every field is read and written only through plain getters and setters, with no checks or
 * derived values. The @SerializedName strings tie each field to a fixed JSON key, so renaming a
 * Java field is harmless but editing a key string breaks the mapping. Numeric-looking values such
 * as duration, size and bit rate are kept as String, so callers parse them themselves.
 */
package com.bralefen.sdk.liveplay.record.play.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level object. Any of its three parts stays null when the matching JSON key is absent, so
 * callers check each getter before use.
 */
public class ProbeResult {

    /**
     * Maps the container-wide block found under the key format.
     */
    @SerializedName("format")
    @Expose
    private Format format;
    /**
     * Audio is read from the single key streams0, not from an array. The JSON must already hold
     * the audio stream under that exact key; a list under a key named streams would leave this
     * null.
     */
    @SerializedName("streams0")
    @Expose
    private AudioStream audioStream;
    /**
     * Video likewise needs the key streams1. If the two keys were swapped, Gson would fill only
     * the field names the classes share, leaving width and height null.
     */
    @SerializedName("streams1")
    @Expose
    private VideoStream videoStream;

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public AudioStream getAudioStream() {
        return audioStream;
    }

    public void setAudioStream(AudioStream audioStream) {
        this.audioStream = audioStream;
    }

    public VideoStream getVideoStream() {
        return videoStream;
    }

    public void setVideoStream(VideoStream videoStream) {
        this.videoStream = videoStream;
    }

    /**
     * Container tags. All four values are free text, stored as given.
     */
    public class FormatTags {

        @SerializedName("major_brand")
        @Expose
        private String majorBrand;
        @SerializedName("minor_version")
        @Expose
        private String minorVersion;
        @SerializedName("compatible_brands")
        @Expose
        private String compatibleBrands;
        @SerializedName("encoder")
        @Expose
        private String encoder;

        public String getMajorBrand() {
            return majorBrand;
        }

        public void setMajorBrand(String majorBrand) {
            this.majorBrand = majorBrand;
        }

        public String getMinorVersion() {
            return minorVersion;
        }

        public void setMinorVersion(String minorVersion) {
            this.minorVersion = minorVersion;
        }

        public String getCompatibleBrands() {
            return compatibleBrands;
        }

        public void setCompatibleBrands(String compatibleBrands) {
            this.compatibleBrands = compatibleBrands;
        }

        public String getEncoder() {
            return encoder;
        }

        public void setEncoder(String encoder) {
            this.encoder = encoder;
        }

    }

    /**
     * Container-level facts. nbStreams is a boxed Integer, so a missing key gives null and
     * unboxing it to int throws NullPointerException.
     */
    public class Format {

        @SerializedName("filename")
        @Expose
        private String filename;
        @SerializedName("nb_streams")
        @Expose
        private Integer nbStreams;
        @SerializedName("format_name")
        @Expose
        private String formatName;
        /**
         * Duration is kept as text, like size and bitRate below. Numeric use needs parsing, and
         * the caller must handle a value that fails to parse.
         */
        @SerializedName("duration")
        @Expose
        private String duration;
        @SerializedName("size")
        @Expose
        private String size;
        @SerializedName("bit_rate")
        @Expose
        private String bitRate;
        /**
         * Nested tags object; null when the JSON has no tags key here.
         */
        @SerializedName("tags")
        @Expose
        private FormatTags tags;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public Integer getNbStreams() {
            return nbStreams;
        }

        public void setNbStreams(Integer nbStreams) {
            this.nbStreams = nbStreams;
        }

        public String getFormatName() {
            return formatName;
        }

        public void setFormatName(String formatName) {
            this.formatName = formatName;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getBitRate() {
            return bitRate;
        }

        public void setBitRate(String bitRate) {
            this.bitRate = bitRate;
        }

        public FormatTags getTags() {
            return tags;
        }

        public void setTags(FormatTags tags) {
            this.tags = tags;
        }

    }

    /**
     * Video stream tags. The keys match AudioTags, but this is a separate class, so a change to
     * one is not carried to the other.
     */
    public class VideoTags {

        @SerializedName("language")
        @Expose
        private String language;
        @SerializedName("handler_name")
        @Expose
        private String handlerName;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getHandlerName() {
            return handlerName;
        }

        public void setHandlerName(String handlerName) {
            this.handlerName = handlerName;
        }

    }

    /**
     * One video stream. index, width and height are boxed Integers and are null when their keys
     * are absent.
     */
    public class VideoStream {

        @SerializedName("index")
        @Expose
        private Integer index;
        @SerializedName("codec_name")
        @Expose
        private String codecName;
        @SerializedName("codec_type")
        @Expose
        private String codecType;
        @SerializedName("width")
        @Expose
        private Integer width;
        @SerializedName("height")
        @Expose
        private Integer height;
        /**
         * Frame rates stay text. A value written as a ratio such as 30/1 must be split and divided
         * by the caller, guarding against a zero denominator.
         */
        @SerializedName("r_frame_rate")
        @Expose
        private String rFrameRate;
        @SerializedName("avg_frame_rate")
        @Expose
        private String avgFrameRate;
        @SerializedName("duration")
        @Expose
        private String duration;
        @SerializedName("tags")
        @Expose
        private VideoTags tags;

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getCodecName() {
            return codecName;
        }

        public void setCodecName(String codecName) {
            this.codecName = codecName;
        }

        public String getCodecType() {
            return codecType;
        }

        public void setCodecType(String codecType) {
            this.codecType = codecType;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        /**
         * The getter is named getRFrameRate while the field is rFrameRate. Gson maps by field and
         * annotation, so getter names do not affect parsing.
         */
        public String getRFrameRate() {
            return rFrameRate;
        }

        public void setRFrameRate(String rFrameRate) {
            this.rFrameRate = rFrameRate;
        }

        public String getAvgFrameRate() {
            return avgFrameRate;
        }

        public void setAvgFrameRate(String avgFrameRate) {
            this.avgFrameRate = avgFrameRate;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public VideoTags getTags() {
            return tags;
        }

        public void setTags(VideoTags tags) {
            this.tags = tags;
        }

    }

    /**
     * Audio stream tags, filled from the tags key inside streams0.
     */
    public class AudioTags {

        @SerializedName("language")
        @Expose
        private String language;
        @SerializedName("handler_name")
        @Expose
        private String handlerName;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getHandlerName() {
            return handlerName;
        }

        public void setHandlerName(String handlerName) {
            this.handlerName = handlerName;
        }

    }

    /**
     * One audio stream. sampleRate is text while channels and bitsPerSample are boxed Integers, so
     * they need different parse and null handling.
     */
    public class AudioStream {

        @SerializedName("index")
        @Expose
        private Integer index;
        @SerializedName("codec_name")
        @Expose
        private String codecName;
        @SerializedName("codec_type")
        @Expose
        private String codecType;
        @SerializedName("sample_rate")
        @Expose
        private String sampleRate;
        @SerializedName("channels")
        @Expose
        private Integer channels;
        @SerializedName("bits_per_sample")
        @Expose
        private Integer bitsPerSample;
        @SerializedName("r_frame_rate")
        @Expose
        private String rFrameRate;
        @SerializedName("avg_frame_rate")
        @Expose
        private String avgFrameRate;
        @SerializedName("duration")
        @Expose
        private String duration;
        /**
         * Tags of this audio stream; null when absent.
         */
        @SerializedName("tags")
        @Expose
        private AudioTags tags;

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getCodecName() {
            return codecName;
        }

        public void setCodecName(String codecName) {
            this.codecName = codecName;
        }

        public String getCodecType() {
            return codecType;
        }

        public void setCodecType(String codecType) {
            this.codecType = codecType;
        }

        public String getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(String sampleRate) {
            this.sampleRate = sampleRate;
        }

        public Integer getChannels() {
            return channels;
        }

        public void setChannels(Integer channels) {
            this.channels = channels;
        }

        public Integer getBitsPerSample() {
            return bitsPerSample;
        }

        public void setBitsPerSample(Integer bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
        }

        public String getRFrameRate() {
            return rFrameRate;
        }

        public void setRFrameRate(String rFrameRate) {
            this.rFrameRate = rFrameRate;
        }

        public String getAvgFrameRate() {
            return avgFrameRate;
        }

        public void setAvgFrameRate(String avgFrameRate) {
            this.avgFrameRate = avgFrameRate;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public AudioTags getTags() {
            return tags;
        }

        public void setTags(AudioTags tags) {
            this.tags = tags;
        }

    }
}
