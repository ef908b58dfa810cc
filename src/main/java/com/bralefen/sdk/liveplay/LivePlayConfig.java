/*
 * Holds the module name constant and the global record-visibility flag, which starts as true.
 */
package com.bralefen.sdk.liveplay;

public class LivePlayConfig {

    public static final String MODULE = "liveplay";

    public static boolean showRecord = true;
}
