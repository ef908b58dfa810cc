/*
 * Checks the HTTP layer beneath the managers. Requests are queued with HttpClient.addRequest,
 * answered by the local server and delivered through listeners that SdkCall records, with await
 * pumping until they land. One test reads a raw JSON envelope. One shows that a non-zero errno
 * becomes onFailure for both ModelRequest and JsonRequest. One rebuilds the Authorization
 * signature from the headers and URL of a request that is never sent.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.Request.StreamRequest;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
    }

    @After
    public void tearDown() {
        SdkCall.tearDownSdk();
    }

    /**
     * Wraps a raw JsonRequest so the test sees the whole envelope, errno and data, instead of a
     * parsed model.
     */
    private static SdkCall<JSONObject> json(String url) {
        SdkCall<JSONObject> call = new SdkCall<>();
        HttpClient.addRequest(new JsonRequest(url, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                call.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                call.fail(error, errno, errmsg);
            }
        }));
        return call.await();
    }

    // HttpClient → the SDK API replacement → the reply envelope on the main thread, with the common
    // parameters (userid) the server read the caller from.
    @Test
    public void aJsonRequestGetsTheEnvelopeOnTheMainThread() throws Exception {
        // The FEED.feeds constant already holds a query, so the page offset is appended with an
        // ampersand.
        SdkCall<JSONObject> call = json(HttpConstant.FEED.feeds + "&offset=0");
        assertFalse(call.errmsg, call.failed);
        assertTrue(call.onMainThread);
        assertEquals(0, call.value.getInt("errno"));
        JSONArray feeds = call.value.getJSONObject("data").getJSONArray("feeds");
        assertTrue(feeds.length() > 0);
        // Every author uid is checked, so the result depends on which caller the server read from
        // the userid parameter.
        for (int i = 0; i < feeds.length(); i++) {
            String author = feeds.getJSONObject(i).getJSONObject("author").getString("uid");
            assertTrue(author, author.equals("20001") || author.equals("20002"));
        }
    }

    @Test
    public void errnoOtherThanZeroIsAFailureWithItsCodeAndMessage() {
        SdkCall<FocusInfo> call = new SdkCall<>();
        ModelRequest<FocusInfo> request = new ModelRequest<>(HttpConstant.FEED.getFeed, new ModelRequestListener<FocusInfo>() {
            @Override
            public void onResponse(FocusInfo response) {
                call.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                call.fail(error, errno, errmsg);
            }
        });
        request.addGetParameter("relateid", "no-such-feed");
        HttpClient.addRequest(request);
        call.await();
        // With errno 1506 in the envelope, the listener gets onFailure. errmsg and the HttpError
        // message both carry the server's text, and onResponse never runs, which leaves value
        // null.
        assertTrue(call.failed);
        assertTrue(call.onMainThread);
        assertEquals(1506, call.errno);
        assertEquals("内容不存在或已删除", call.errmsg);
        assertEquals("内容不存在或已删除", call.error.getMessage());
        assertNull(call.value);

        // The same URL sent through a plain JsonRequest fails with the same errno, so the errno
        // check does not depend on model parsing.
        assertEquals(1506, json(HttpConstant.FEED.getFeed + "&relateid=no-such-feed").errno);
    }

    // Authorization = appid ":" Base64(HmacSHA1(appid \n time \n rand \n path?query, secret)) over the very
    // URL the request is sent to, and only for the host HttpUtils names.
    @Test
    public void onlyTheSdkHostIsSigned() throws Exception {
        // The request is only built, never queued, and its listener is null. getUrl and
        // getRequestHeaders give the signed URL and headers without sending anything.
        ModelRequest<FocusInfo> api = new ModelRequest<>(HttpConstant.FEED.getFeed, null);
        api.addGetParameter("relateid", "L30001");
        Headers headers = api.getRequestHeaders();
        URL url = new URL(api.getUrl());
        // getUrl already carries the common userid parameter beside relateid, and both fall inside
        // the signed text.
        assertTrue(url.getQuery().contains("relateid=L30001") && url.getQuery().contains("userid=20003"));
        // The signed text joins appid, Auth-Time, Rand-Num and path?query with newlines, using the
        // appid and secret that setUpSdk put in AppConstants. The Base64 of its HmacSHA1 must
        // follow the appid and a colon.
        String text = "test-app\n" + headers.get("Auth-Time") + "\n" + headers.get("Rand-Num") + "\n"
                + url.getPath() + "?" + url.getQuery();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals("test-app:" + expected, headers.get("Authorization"));
        assertEquals("test-channel", headers.get("Channelid"));
        assertNotNull(headers.get("User-Agent"));

        // A request to the image host gets a User-Agent but none of the four signing headers.
        Headers other = new StreamRequest("http://img.liveapp.example/cover/L30001.png", null).getRequestHeaders();
        assertNotNull(other.get("User-Agent"));
        for (String name : new String[]{"Authorization", "Channelid", "Auth-Time", "Rand-Num"}) {
            assertNull(name, other.get(name));
        }
    }
}
