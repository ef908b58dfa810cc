package cn.jiguang.core.service;

/** A request another SDK sends over the push link (message 7403 adds it, 7404 drops it). */
public class Request {
    public final long id;
    public final String name;
    public final byte[] payload;

    public Request(long id, String name, byte[] payload) {
        this.id = id;
        this.name = name;
        this.payload = payload;
    }

    /** Called once: the server's answer, or null when none came in time. */
    public void onResult(Object result) {
    }
}
