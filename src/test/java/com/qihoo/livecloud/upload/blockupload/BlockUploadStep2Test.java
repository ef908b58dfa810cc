/*
 * Runs LiveCloudBlockUploadStep2 against a local HttpServer that acts as the block server. The
 * handler logs each request's path and multipart fields into received and answers with either a
 * next block head or the last-block mark. PathManager stands in as the LiveCloudUploadManager and
 * puts each call the step makes onto the calls queue, which the test polls. Each step is built
 * from the same ObjectRequestResult, so a second step can only follow the server's head if the
 * first step stored it there.
 */
package com.qihoo.livecloud.upload.blockupload;

import com.qihoo.livecloud.upload.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.bean.ObjectRequestResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BlockUploadStep2Test {

    private HttpServer server;
    /**
     * Read when the test object is created, so tearDown can restore the value that the test
     * clears.
     */
    private final String proxyHost = System.getProperty("http.proxyHost");
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // If no proxy host was set before, it stays cleared.
        if (proxyHost != null) System.setProperty("http.proxyHost", proxyHost);
    }

    // One path of the block upload: each block goes as multipart bhash (its SHA-1) and file (bytes begin..end,
    // end included) to the head's next_block_url; the answer is the path's next head, which the path goes on
    // with, until the answer says is_last_block and the path reports itself done.
    @Test
    public void aPathSendsItsBlocksByTheServersHeadsUntilTheLastBlock() throws Exception {
        System.clearProperty("http.proxyHost"); // straight to the block server below, not the app's server replacement
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + parts(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody()));
            // /b1 answers with head 2 for bytes 4 to 9 at /b2; any other path gets the last-block
            // answer.
            String answer = exchange.getRequestURI().getPath().equals("/b1")
                    ? "{\"bid\":2,\"begin\":4,\"end\":9,\"next_block_url\":\"" + base + "/b2\",\"is_last_block\":false}"
                    : "{\"is_last_block\":true}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The file holds 10 bytes, "0123456789". The first head ends at 3, so its block is "0123";
        // the next head's 4 to 9 covers "456789".
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        ObjectRequestResult result = new ObjectRequestResult();
        ObjectRequestResult.BlockHead head = new ObjectRequestResult.BlockHead();
        head.bid = 1;
        head.end = 3;
        head.next_block_url = base + "/b1";
        result.block_heads = new ArrayList<>(Collections.singletonList(head));
        PathManager manager = new PathManager();

        // The first step sends "0123" to /b1 and hands the answered head to blockUploadStep2,
        // which queues "next <base>/b2 4-9".
        step(manager, result).upload(file);
        assertEquals("next " + base + "/b2 4-9", calls.poll(10, TimeUnit.SECONDS));
        // step again reads head 0 of result, so this request goes to /b2 only if the first step
        // put the server's head into result.
        step(manager, result).upload(file);
        assertEquals("path done", calls.poll(10, TimeUnit.SECONDS));

        assertEquals(2, received.size());
        assertEquals("/b1 bhash=" + sha1("0123") + " file=0123", received.get(0));
        assertEquals("/b2 bhash=" + sha1("456789") + " file=456789", received.get(1));
    }

    /** The step the manager makes for path 0 at its current head. */
    private static LiveCloudBlockUploadStep2 step(LiveCloudUploadManager manager, ObjectRequestResult result) {
        // One retry at most, and index 0 makes this path 0 of the result's heads.
        LiveCloudBlockUploadStep2 step = new LiveCloudBlockUploadStep2(manager, result.block_heads.get(0).next_block_url, null);
        step.setObjectRequestResult(result);
        step.setMaxRetryTimes(1);
        step.setIndex(0);
        return step;
    }

    /** Records what the path asks of the manager. */
    private class PathManager extends LiveCloudUploadManager {
        @Override
        public void blockUploadStep2(ObjectRequestResult result, int index, int currRetry) {
            // index picks the head the step stored into the result, which is the one logged.
            ObjectRequestResult.BlockHead next = result.block_heads.get(index);
            calls.add("next " + next.next_block_url + " " + next.begin + "-" + next.end);
        }

        @Override
        public void checkBlockUploadTransportOK() {
            calls.add("path done");
        }

        @Override
        public void addBlockProgress() {
        }
    }

    /**
     * Reads the whole body and decodes it as ISO-8859-1 so that each byte maps to one char. It
     * then splits the body on "--" plus the boundary taken from the Content-Type header. Pieces
     * without a blank line, such as the empty lead-in and the closing "--", are skipped. Each
     * other piece gives name=value, where value runs from after the blank line up to its last two
     * chars (the CRLF). For example, fields bhash and file come out as "bhash=<hex> file=0123",
     * joined by single spaces.
     */
    private static String parts(String contentType, InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        StringBuilder sb = new StringBuilder();
        for (String part : body.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String name = part.substring(part.indexOf("name=\"") + 6, part.indexOf('"', part.indexOf("name=\"") + 6));
            sb.append(sb.length() > 0 ? " " : "").append(name).append('=')
                    .append(part, split + 4, part.length() - 2);
        }
        return sb.toString();
    }

    /**
     * Lower-case hex of the SHA-1 of the string's ASCII bytes, two digits per byte, so 40
     * characters.
     */
    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.US_ASCII))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
