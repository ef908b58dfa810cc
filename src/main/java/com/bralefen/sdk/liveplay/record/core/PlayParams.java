package com.bralefen.sdk.liveplay.record.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback parameters of BralefenPlayView: fill getOptions(), then prepare() builds the data source
 * ({"PLAYURL": url}) and the configuration JSON that UIPlayer.setDataSourceEx takes, the way
 * TransformController and MediaParamsBuilder write them; playback starts at position 0.
 */
public class PlayParams implements RecordInfo {

    public static class Options {
        public int muted;
        public int playMode;
        public int mediaStyle;
        public int flag;
        public int renderStyle;
        public String url;
    }

    private final Options options = new Options();
    private String source;
    private String config;

    public Options getOptions() {
        return options;
    }

    public void prepare() {
        try {
            source = new JSONObject().put("PLAYURL", options.url).toString();
            config = new JSONObject()
                    .put("MEDIASTYLE", String.valueOf(options.mediaStyle))
                    .put("PLAYMODE", String.valueOf(options.playMode))
                    .put("MUTED", String.valueOf(options.muted))
                    .put("FLAG", String.valueOf(options.flag))
                    .put("RENDERSTYLE", String.valueOf(options.renderStyle))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getDataSource() {
        return source;
    }

    @Override
    public String getConfig() {
        return config;
    }

    @Override
    public int getStartPosition() {
        return 0;
    }
}
