package com.norratro;

/**
 * The microphone capture under the name the record play view takes (its PlayerCallback is given
 * one, or null); it is AacEncoder's mic PCM source.
 */
public class AudioCapture extends AacEncoder {
}
