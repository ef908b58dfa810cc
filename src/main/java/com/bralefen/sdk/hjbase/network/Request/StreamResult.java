/*
 * A plain holder pairing an input stream with its length and file name.
 */
package com.bralefen.sdk.hjbase.network.Request;

import java.io.InputStream;

public class StreamResult {
    public InputStream stream;
    public long length;
    public String fileName;
}
