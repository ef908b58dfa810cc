/*
 * Sends HTTP requests through one shared OkHttp client, which getInstance builds lazily and both
 * static send methods reuse. buildRequest turns a request object into an OkHttp Request, which is
 * then either queued through HttpTask or run on the calling thread and wrapped in SyncHttpTask.
 * The client uses 15-second timeouts and no connection retries. When it can be built, the client
 * also gets a TLS socket factory whose trust store holds only the certificates bundled as raw
 * resources.
 */
package com.bralefen.sdk.hjbase.network;

import android.content.res.Resources;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpExecutor {

    /**
     * Volatile so the double-checked locking in getInstance never hands a partly built executor to
     * another thread.
     */
    private static volatile HttpExecutor instance;
    private OkHttpClient client;

    /**
     * Each executor built here creates its own client, but the static send methods only use the
     * one from getInstance.
     */
    public HttpExecutor() {
        client = createClient();
    }

    public static HttpExecutor getInstance() {
        if (instance == null) {
            synchronized (HttpExecutor.class) {
                if (instance == null) {
                    instance = new HttpExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 发送异步http请求
     */
    public static HttpTask sendAsync(HttpRequest request) {
        if (request == null) {
            return null;
        }
        // The call is created here and handed to the task, which also keeps the request object it
        // came from.
        Call call = getInstance().getClient().newCall(buildRequest(request));
        HttpTask task = new HttpTask();
        task.setRequest(request);
        task.enqueue(call);
        return task;
    }

    /**
     * 发送同步http请求
     */
    public static SyncHttpTask sendSync(HttpRequest request) {
        if (request == null) {
            return null;
        }
        Call call = getInstance().getClient().newCall(buildRequest(request));
        try {
            // execute blocks the calling thread until the response arrives, and the returned task
            // holds that response for the caller to read. An IOException such as a timeout yields
            // null.
            return new SyncHttpTask(call.execute());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 15 * 1000 ms gives 15 seconds each for connecting, reading and writing.
        builder.connectTimeout(15 * 1000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(15 * 1000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15 * 1000L, TimeUnit.MILLISECONDS);
        // Disabled so a failed connection is reported as an error instead of being retried.
        builder.retryOnConnectionFailure(false);
        SSLSocketFactory socketFactory = createSslSocketFactory();
        // If the custom factory could not be built, the builder keeps OkHttp's default TLS setup.
        if (socketFactory != null) {
            builder.sslSocketFactory(socketFactory);
        }
        return builder.build();
    }

    private static Request buildRequest(HttpRequest request) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        builder.tag(request.getTag());
        // Replaces every header on the builder with the request's own header set.
        builder.headers(request.getRequestHeaders());
        // mMethod 0 maps to GET and 1 to POST; any other value throws, so these are the only two
        // methods supported.
        switch (request.mMethod) {
            case 0:
                builder.get();
                break;
            case 1:
                // File and stream uploads use the body from getRequestBodyFile; every other POST
                // uses getRequestBody, which subclasses can override.
                if (request.isFilePost() || request.isStreamPost()) {
                    builder.post(request.getRequestBodyFile());
                } else {
                    builder.post(request.getRequestBody());
                }
                break;
            default:
                throw new RuntimeException("Unsupported http method.");
        }
        return builder.build();
    }

    /**
     * 用于HTTPS请求，只信任内置证书，防止中间人攻击
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so only the entries added below are
            // trusted.
            trustStore.load(null);
            final int[] certRes = {
                    R.raw.bralefen_sdk
            };
            int length = certRes.length;
            for (int i = 0; i < length; i++) {
                int certResId = certRes[i];
                // Each certificate is stored under the alias cert plus its index, so the single
                // resource becomes entry cert0.
                trustStore.setCertificateEntry("cert" + i, loadCertificate(certResId));
            }

            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; trust decisions come
            // only from the store built above.
            sslContext.init(null, factory.getTrustManagers(), null);
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.f("network", "init ssl socket factory error", e);
        }
        return socketFactory;
    }

    private static X509Certificate loadCertificate(int res) {
        InputStream is = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Reads the raw resource through the application context from AppConfig; any failure
            // here returns null.
            Resources resources = AppConfig.getAppContext().getResources();
            is = resources.openRawResource(res);
            return (X509Certificate) cf.generateCertificate(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed whether parsing succeeds or not, and an error while closing is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
