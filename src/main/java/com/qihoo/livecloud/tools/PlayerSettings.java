/*
 * Holds one cloud-controlled player setting as a plain int.
 */
package com.qihoo.livecloud.tools;

/**
 * 播放器云控设置：播放事件（gp play state）攒够多少字节才上传
 */
public class PlayerSettings {

    /**
     * Defaults to 0 until set; the setter stores any value without range checks.
     */
    private int gp_play_state_upload_size;

    public int getGp_play_state_upload_size() {
        return gp_play_state_upload_size;
    }

    public void setGp_play_state_upload_size(int size) {
        this.gp_play_state_upload_size = size;
    }
}
