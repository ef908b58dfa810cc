/*
 * Wraps a response source and reports the running byte total to the owning body's listener after
 * every read.
 */
package com.bralefen.sdk.hjbase.network.Request;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressForwardingSource extends ForwardingSource {

    final ProgressResponseBody owner;
    long bytesRead = 0L;

    ProgressForwardingSource(ProgressResponseBody owner, Source source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // A read of -1 marks end of stream and adds nothing: reads of 8192, 1000, then -1 report
        // totals 8192, 9192 and 9192, with done true only on the last.
        bytesRead += read != -1 ? read : 0;
        owner.listener.onResponseProgress(bytesRead, owner.responseBody.contentLength(), read == -1);
        return read;
    }
}
