package cn.jiguang.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jiguang.core.connection.ConnectionTask;

/** The requests waiting for an answer from the push server, by request id; they go out on the controller's connection. */
final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final Map<Long, Request> pending = new ConcurrentHashMap<Long, Request>();

    static RequestManager getInstance() {
        return INSTANCE;
    }

    void addRequest(Request request) {
        pending.put(request.id, request);
        sendRequest(request.payload, request.name, 0);
    }

    void removeRequest(Request request) {
        pending.remove(request.id);
    }

    /** Writes the bytes on the current connection; false when there is none or it is not logged in. */
    boolean sendRequest(byte[] payload, String name, int type) {
        ConnectionTask connection = ServiceController.getInstance().connection;
        return payload != null && connection != null && connection.send(payload);
    }

    void handleResult(long id, String name, Object result) {
        Request request = pending.remove(id);
        if (request != null) {
            request.onResult(result);
        }
    }

    /** No answer in time: the request ends with null. */
    void timeout(long id) {
        handleResult(id, null, null);
    }

    void resend(long id) {
        Request request = pending.get(id);
        if (request != null) {
            sendRequest(request.payload, request.name, 0);
        }
    }
}
