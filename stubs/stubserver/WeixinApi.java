// Part of the backend replacement (StubServer): a plain stand-in for WeChat's sign-in API (api.weixin.qq.com), which is not rebuilt. No app is registered with it, so a token request is refused as WeChat refuses an unknown app id.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class WeixinApi {

    static final String HOST = "api.weixin.qq.com";

    private WeixinApi() {
    }

    static void serve(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", 40013);
        out.addProperty("errmsg", "invalid appid");
        StubServer.send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
