/*
 * Gathers the recording settings in one mutable Params, which the caller fills through params();
 * build() then turns them into two JSON strings kept in fields. dataSource() and config() return
 * null until build() has run, and a later build() after the params change replaces both strings.
 */
package com.bralefen.sdk.liveplay.record.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录屏编码参数：RecordManager 填 Params，build() 组成 UIPlayer.setDataSourceEx 的三个参数
 * （数据源：输出文件；配置 JSON：编码参数；起始位置 0），写法同 TransformController 的 PLAYURL / 配置串。
 */
class MediaParamsBuilder {

    static class Params {
        int profile;
        int style;
        int captureType;
        int encodeType;
        String tag;
        int width;
        int height;
        int sampleRate;
        String outputPath;
        int bitrate;
        String logoConfig;
    }

    private final Params params = new Params();
    private String source;
    private String config;

    Params params() {
        return params;
    }

    void build() {
        try {
            // The output path goes into both strings: under PLAYURL here and under OUTPUTPATH in
            // the config.
            source = new JSONObject().put("PLAYURL", params.outputPath).toString();
            // Every number is written as a string, so a width of 720 becomes "720" and not 720.
            // With org.json, putting a null value removes the key, so a null tag or logoConfig
            // leaves TAG or LOGOCONFIG out entirely.
            config = new JSONObject()
                    .put("MEDIASTYLE", String.valueOf(params.style))
                    .put("PROFILE", String.valueOf(params.profile))
                    .put("CAPTURETYPE", String.valueOf(params.captureType))
                    .put("ENCODETYPE", String.valueOf(params.encodeType))
                    .put("TAG", params.tag)
                    .put("WIDTH", String.valueOf(params.width))
                    .put("HEIGHT", String.valueOf(params.height))
                    .put("SAMPLERATE", String.valueOf(params.sampleRate))
                    .put("OUTPUTPATH", params.outputPath)
                    .put("BITRATE", String.valueOf(params.bitrate))
                    .put("LOGOCONFIG", params.logoConfig)
                    .toString();
        } catch (JSONException e) {
            // The checked exception is wrapped, so callers of build() need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** 数据源：输出文件 */
    String dataSource() {
        return source;
    }

    /** 编码配置 JSON */
    String config() {
        return config;
    }

    /** 起始位置 */
    int startPosition() {
        return 0;
    }
}
