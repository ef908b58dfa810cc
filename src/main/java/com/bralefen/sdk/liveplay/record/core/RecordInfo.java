package com.bralefen.sdk.liveplay.record.core;

/**
 * What RecordPlayer.startPlayback hands to UIPlayer.setDataSourceEx: the data source, the
 * configuration string and the start position (PlayParams builds them).
 */
public interface RecordInfo {

    String getDataSource();

    String getConfig();

    int getStartPosition();
}
