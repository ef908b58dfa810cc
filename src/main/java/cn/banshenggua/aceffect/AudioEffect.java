/*
 * Keeps an attached flag, toggled by attachEffect and detachEffect, and the last preset passed in;
 * setEffectParamByName keeps nothing, and doEffect reads neither width nor channels.
 */
package cn.banshenggua.aceffect;

/**
 * 采集 PCM 的音效（变声、混响）。原实现在 native 库里；这里是替身：不改动数据，
 * doEffect 返回处理的字节数（即传入的 bytes）。
 */
public class AudioEffect {

    private boolean attached;
    private int preset;

    public void attachEffect() {
        attached = true;
    }

    public void detachEffect() {
        attached = false;
    }

    public void setEffectParam(int preset) {
        this.preset = preset;
    }

    public void setEffectParamByName(String name, float value) {
    }

    public int doEffect(byte[] data, int bytes, int width, int channels) {
        return bytes;
    }
}
