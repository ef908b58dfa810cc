// Replacement for the upload progress listener of the Upyun SDK copy shaded into the IM SDK.
package com.upyun.jpush.api.listener;

public interface ProgressListener {
    void transferred(long bytesSent, long bytesTotal);
}
