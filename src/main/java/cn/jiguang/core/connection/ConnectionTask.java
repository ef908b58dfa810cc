package cn.jiguang.core.connection;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.jiguang.api.JResponse;
import cn.jiguang.cache.LoginHelper;
import cn.jiguang.core.protocol.message.PushMessage;
import cn.jiguang.core.protocol.message.TagAliasRequest;
import cn.jiguang.core.protocol.message.TagAliasResponse;
import cn.jiguang.core.protocol.message.codec.ResponseParser;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.service.Protocol;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;

/**
 * The push connection on its own thread: connect and log in through LoginHelper (the saved server first), then
 * read what the server pushes and send a heartbeat at the interval it gave (or at once on resume()). Alias
 * requests go out on it; their answers and pushed messages come back through the read loop.
 */
public class ConnectionTask implements Runnable {
    /** Protocol.RecvPush: nothing came within the wait. */
    private static final int TIMEOUT = -994;
    private static final AtomicLong handles = new AtomicLong();

    private final Context context;
    private final Handler owner;
    private final long connection = handles.incrementAndGet();
    private volatile boolean stopped;
    private volatile boolean loggedIn;
    private volatile boolean heartbeatNow;
    private final Map<Long, Integer> aliasRequests = new ConcurrentHashMap<Long, Integer>();

    public ConnectionTask(Context context, Handler owner) {
        this.context = context;
        this.owner = owner;
    }

    public void start() {
        new Thread(this, ConnectionTask.class.getSimpleName()).start();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    /** A heartbeat goes out at the next turn of the read loop. */
    public void resume() {
        heartbeatNow = true;
    }

    /** Writes a ready packet; false when not logged in or the write fails. */
    public boolean send(byte[] packet) {
        return loggedIn && Protocol.SendData(connection, packet, 0) != -991;
    }

    /** Sends alias request {@code sequence}; the server's code comes back to JPushInterface.onAliasResult. */
    public void sendAlias(int sequence, String alias) {
        long rid = AppInfo.nextRequestId();
        aliasRequests.put(rid, sequence);
        if (!send(TagAliasRequest.build(rid, DeviceConfig.getSessionId(), DeviceConfig.getJuid(), alias))) {
            aliasRequests.remove(rid);
        }
    }

    @Override
    public void run() {
        boolean wasLoggedIn = false;
        try {
            if (!LoginHelper.connect(this, connection, null) || !LoginHelper.sendLoginRequest(context, connection)) {
                return;
            }
            loggedIn = wasLoggedIn = true;
            byte[] buffer = new byte[8192];
            long nextHeartbeat = 0;
            while (!stopped) {
                if (heartbeatNow || System.currentTimeMillis() >= nextHeartbeat) {
                    heartbeatNow = false;
                    if (LoginHelper.sendHeartbeat(context, connection) != 0) {
                        return;
                    }
                    nextHeartbeat = System.currentTimeMillis() + AppInfo.getAlarmInterval() * 1000L;
                }
                int length = Protocol.RecvPush(connection, buffer, 1);
                if (length > 0) {
                    dispatch(buffer);
                } else if (length != TIMEOUT) {
                    return;
                }
            }
        } finally {
            loggedIn = false;
            boolean lost = !stopped && wasLoggedIn;
            stopped = true;
            Protocol.ClosePush(connection);
            if (lost) {
                // the link dropped: the controller reconnects after its idle check (1006 -> 1011)
                owner.sendEmptyMessage(1006);
            }
        }
    }

    /** An alias answer goes to the request it names (by rid); a pushed message to the app as a notification. */
    private void dispatch(byte[] packet) {
        JResponse response = ResponseParser.parse(packet);
        if (response instanceof TagAliasResponse) {
            Integer sequence = aliasRequests.remove(response.getRid());
            if (sequence != null) {
                JPushInterface.onAliasResult(sequence, response.code);
            }
        } else if (response instanceof PushMessage) {
            PushMessage message = (PushMessage) response;
            PushReceiver.deliver(context, (int) message.getMessageId(), message.getContent());
        }
    }
}
