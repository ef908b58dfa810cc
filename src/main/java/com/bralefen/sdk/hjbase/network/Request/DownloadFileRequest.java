/*
 * Streams a GET response body into the file a subclass names, posting progress, completion and
 * failure to the main thread. ProgressResponseBody wraps the body and calls onResponseProgress as
 * bytes are read, which forwards to onDownloadProgress. Failures, write errors included, go to
 * DownloadFailureRunnable instead of the base listener path.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 下载到 getFile() 指定的文件；进度、完成（回调 File）和失败都在主线程回调
 */
public abstract class DownloadFileRequest extends HttpRequest<File> implements ProgressResponseBody.ResponseProgressListener {

    protected static final String TAG = "DownloadFileRequest";

    public DownloadFileRequest(String url, HttpListener listener) {
        super(0, url, listener);
    }

    public abstract File getFile();

    public abstract void onDownloadProgress(long progress, long total, boolean done);

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
        postOnMain(new DownloadProgressRunnable(this, bytesRead, contentLength, done));
    }

    @Override
    public void onResponse(Response response) {
        File file = getFile();
        BufferedSink sink = null;
        try {
            File parent = file.getParentFile();
            // Missing parent directories are created first; if they cannot be made, opening the
            // sink throws and the failure path runs.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(new ProgressResponseBody(response.body(), this).source());
            // Closing inside try and then nulling the sink makes a close error count as a download
            // failure, while finally closes only a sink that an earlier exception left open.
            sink.close();
            sink = null;
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(new HttpError(e));
            return;
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                }
            }
            response.close();
        }
        postOnMain(new DownloadCompleteRunnable(this, file));
    }

    @Override
    public void onFailure(HttpError error) {
        postOnMain(new DownloadFailureRunnable(this, error));
    }
}
