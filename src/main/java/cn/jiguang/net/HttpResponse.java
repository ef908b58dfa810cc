package cn.jiguang.net;

/** What HttpUtils.httpGet got back: the status code (-1 when no server answered) and the body. */
public class HttpResponse {
    final int responseCode;
    final byte[] responseBody;

    HttpResponse(int responseCode, byte[] responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }
}
