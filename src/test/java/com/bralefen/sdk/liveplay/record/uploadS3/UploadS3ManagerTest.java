package com.bralefen.sdk.liveplay.record.uploadS3;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpExecutor;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The block upload of a short video (UploadS3Manager and its block threads) against the upload replacement
 * (stubs/stubserver/UploadApi): the blocks go by the server's ranges and next_block_url, a block whose hash does not
 * match is refused and sent again (three tries a block), and an upload whose block is refused on every try starts
 * over on the next upload host. The network between them is the test's: it can spoil a block's bytes on their way.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadS3ManagerTest {

    private static final int BLOCK = 512 * 1024;

    private OkHttpClient client;
    /** "host bid status" of each block post, "host request" of each object request, in order. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /** How many more times a block (host/bid) is spoilt on its way. */
    private final java.util.Map<String, Integer> spoil = new java.util.concurrent.ConcurrentHashMap<>();

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20004");
        // the hosts as the cloud control's upload_s3_hosts answer leaves them (ControlManager)
        PreferenceManager.setString("upload_s3_hosts", "[\"upload.liveapp.example\"]");
        client = HttpExecutor.getInstance().getClient();
        client.connectionPool().evictAll(); // none left open to a server an earlier test ran
        ReflectionHelpers.setField(HttpExecutor.getInstance(), "client", client.newBuilder().addInterceptor(this::network).build());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(HttpExecutor.getInstance(), "client", client);
        SdkCall.tearDownSdk();
    }

    private Response network(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        if (request.url().encodedPath().startsWith("/Object.request")) {
            seen.add(host + " request");
        }
        if (!request.url().encodedPath().startsWith("/Object.block")) {
            return chain.proceed(request);
        }
        String block = host + " " + request.url().queryParameter("bid");
        if (spoil.getOrDefault(block, 0) > 0) {
            spoil.merge(block, -1, Integer::sum);
            MultipartBody body = (MultipartBody) request.body();
            Buffer bytes = new Buffer();
            body.part(1).body().writeTo(bytes);
            byte[] spoilt = bytes.readByteArray();
            spoilt[0] ^= 1;
            request = request.newBuilder().post(new MultipartBody.Builder(body.boundary()).setType(body.type())
                    .addPart(body.part(0).headers(), body.part(0).body())
                    .addPart(body.part(1).headers(), RequestBody.create(body.part(1).body().contentType(), spoilt))
                    .build()).build();
        }
        Response response = chain.proceed(request);
        seen.add(block + " " + response.code());
        return response;
    }

    private static File video(int size) throws IOException {
        File file = File.createTempFile("record", ".mp4");
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Uploads the file as the recorder's upload does; the CDN address it ends with. */
    private static String upload(File file) {
        List<String> result = new ArrayList<>();
        new UploadS3Manager().uploadVideo(file, 7, new UploadS3Manager.UploadListener() {
            @Override
            public void onFailure(HttpError err, int step) {
                result.add("failed at step " + step);
            }

            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadTask task) {
                result.add(task.getUploadedUrls().get(0));
            }
        });
        pumpUntil(() -> !result.isEmpty(), 30000);
        assertEquals(1, result.size());
        return result.get(0);
    }

    private static byte[] download(String url) throws IOException {
        return new URL(url).openConnection().getInputStream().readAllBytes();
    }

    // Five blocks, three paths: the server hands out three heads, the other two blocks come as the answers'
    // next_block_url; each block is sent once with its range's bytes and the stored file is the recorded one.
    @Test
    public void theBlocksFollowTheServersRangesAndMakeTheFile() throws Exception {
        File file = video(4 * BLOCK + 1234);

        String url = upload(file);

        assertArrayEquals(Files.readAllBytes(file.toPath()), download(url));
        List<String> blocks = new ArrayList<>(seen);
        blocks.remove("upload.liveapp.example request");
        Collections.sort(blocks);
        assertEquals(List.of("upload.liveapp.example 0 200", "upload.liveapp.example 1 200", "upload.liveapp.example 2 200",
                "upload.liveapp.example 3 200", "upload.liveapp.example 4 200"), blocks);
    }

    // A block spoilt on its way does not match its bhash: the server refuses it and the client sends it again.
    @Test
    public void aBlockThatDoesNotMatchItsHashIsRefusedAndSentAgain() throws Exception {
        File file = video(4 * BLOCK + 1234);
        spoil.put("upload.liveapp.example 3", 1);

        String url = upload(file);

        assertArrayEquals(Files.readAllBytes(file.toPath()), download(url));
        List<String> third = new ArrayList<>();
        for (String s : seen) {
            if (s.startsWith("upload.liveapp.example 3 ")) {
                third.add(s);
            }
        }
        assertEquals(List.of("upload.liveapp.example 3 400", "upload.liveapp.example 3 200"), third);
    }

    // Refused on all three tries, the upload asks the next upload host (the SDK's default hosts follow the
    // cloud control's) for a new block upload and completes there.
    @Test
    public void aBlockRefusedOnEveryTryMovesTheUploadToTheNextHost() throws Exception {
        File file = video(BLOCK - 100);
        spoil.put("upload.liveapp.example 0", 3);

        String url = upload(file);

        assertArrayEquals(Files.readAllBytes(file.toPath()), download(url));
        assertEquals(List.of("upload.liveapp.example request", "upload.liveapp.example 0 400", "upload.liveapp.example 0 400",
                "upload.liveapp.example 0 400", "up-main.oss.example request", "up-main.oss.example 0 200"), seen);
    }
}
