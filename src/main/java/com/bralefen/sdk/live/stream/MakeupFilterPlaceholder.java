package com.bralefen.sdk.live.stream;

/**
 * The makeup (type 2) effect filter; loads like SimpleFilter (renderer stand-in).
 */
public class MakeupFilterPlaceholder extends SimpleFilter {
}
