/*
 * Uploads a file or an input stream as an OkHttp request body. It copies the data to the sink in
 * chunks of at most 1024 bytes and reports the running byte count to an optional listener. The
 * length reported to OkHttp is fixed when the body is built.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody implements KeepProguard {

    private MediaType mediaType;
    /**
     * Taken from file.length() at construction or supplied by the caller; stays 0 when the file is
     * null.
     */
    private long totalLength;
    private File file;
    private InputStream stream;
    private int bufferSize = 1024;
    private ProgressRequestListener progressListener;
    private long bytesWritten;


    public ProgressRequestBody(MediaType type, File file) {
        this.mediaType = type;
        this.file = file;
        if (file != null) {
            this.totalLength = file.length();
        }
    }

    public ProgressRequestBody(MediaType type, File file, ProgressRequestListener progressListener) {
        this.mediaType = type;
        this.file = file;
        if (file != null) {
            this.totalLength = file.length();
        }
        this.progressListener = progressListener;
    }

    public ProgressRequestBody(MediaType type, InputStream stream, long totalLength, ProgressRequestListener progressListener) {
        this.mediaType = type;
        this.stream = stream;
        this.progressListener = progressListener;
        this.totalLength = totalLength;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Reset on every write, so a repeated writeTo counts from zero again.
            bytesWritten = 0;
            if (file != null && file.exists()) {
                source = Okio.source(file);
            }
            // If both are set, the stream replaces the file source; a missing file and no stream
            // means nothing is written.
            if (stream != null) {
                source = Okio.source(stream);
            }
            if (source != null) {
                Buffer buffer = new Buffer();
                long readCount;
                while ((readCount = source.read(buffer, bufferSize)) != -1) {
                    sink.write(buffer, readCount);
                    if (progressListener != null) {
                        bytesWritten += readCount;
                        // isDone becomes true once the count equals the declared length. For a
                        // 2500-byte file read in full chunks, the listener sees 1024, 2048 and
                        // 2500, and only the last is marked done.
                        progressListener.onRequestProgress(bytesWritten, contentLength(), bytesWritten == contentLength());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (source != null) {
                // Closing an Okio source built over an InputStream also closes that stream, so a
                // stream body can be written only once.
                source.close();
            }
        }
    }

    @Override
    public long contentLength() throws IOException {
        return totalLength;
    }

    public interface ProgressRequestListener extends KeepProguard {
        void onRequestProgress(long bytesWritten, long totalLength, boolean isDone);
    }
}
