/* Replacement for the push server (can't be had here): TCP on 127.0.0.1, ephemeral port; the client reaches it through the system property jpush.server=host:port. */
package pushserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaks the packet format of cn.jiguang.cache.LoginHelper: each packet starts with a 24-byte header
 * (U16 length, top bit = body enciphered; U8 version; U8 command; U64 rid; U32 sid; U64 juid); answers are in clear.
 * Login bodies are enciphered with a key from hidden strings, so only their header is read: each login registers
 * a new device (juid, password, registration id, device id), kept here. Command 0 login, 1 heartbeat
 * (code, sid, interval), 10 alias (U16-length alias; code, alias), 3 a message pushed to a connected device.
 * Heartbeat or alias from a juid it never registered is answered with code 10000.
 */
public final class PushServer {
    public static final int CMD_LOGIN = 0;
    public static final int CMD_HEARTBEAT = 1;
    public static final int CMD_PUSH = 3;
    public static final int CMD_ALIAS = 10;
    public static final int CODE_UNKNOWN_DEVICE = 10000;

    /** One registered device. */
    public static final class Registration {
        public final long juid;
        public final String password;
        public final String registrationId;
        public final String deviceId;
        public volatile String alias;
        volatile Client client;

        Registration(long juid, String password, String registrationId, String deviceId) {
            this.juid = juid;
            this.password = password;
            this.registrationId = registrationId;
            this.deviceId = deviceId;
        }
    }

    private final class Client {
        final Socket socket;
        final int sid = Math.abs(random.nextInt());

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] packet) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(packet);
            out.flush();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextJuid = new AtomicLong(10000001L);
    private final AtomicLong nextMessageId = new AtomicLong(1L);
    private final Map<Long, Registration> registrations = new ConcurrentHashMap<>();
    private final java.util.Set<Client> clients = ConcurrentHashMap.newKeySet();
    private final int heartbeatSeconds;
    private ServerSocket serverSocket;

    public PushServer(int heartbeatSeconds) {
        this.heartbeatSeconds = heartbeatSeconds;
    }

    /** Listens on 127.0.0.1 (ephemeral port) and returns the port. */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Client c : clients) {
            c.socket.close();
        }
    }

    public List<Registration> registrations() {
        return new ArrayList<>(registrations.values());
    }

    /** Pushes a message (JSON text) to the device with this alias or registration id; its message id, or -1 when it is not connected. */
    public long push(String aliasOrRegistrationId, String content) throws IOException {
        for (Registration r : registrations.values()) {
            Client c = r.client;
            if (c != null && (aliasOrRegistrationId.equals(r.alias) || aliasOrRegistrationId.equals(r.registrationId))) {
                long messageId = nextMessageId.getAndIncrement();
                ByteBuffer body = ByteBuffer.allocate(8 + 2 + content.getBytes(StandardCharsets.UTF_8).length);
                body.putLong(messageId);
                putString(body, content);
                c.send(packet(CMD_PUSH, 0L, c.sid, r.juid, body.array()));
                return messageId;
            }
        }
        return -1L;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(new Client(socket)), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client client) {
        clients.add(client);
        try (Socket socket = client.socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readUnsignedShort() & 0x7fff;
                if (length < 24) {
                    return;
                }
                byte[] rest = new byte[length - 2];
                in.readFully(rest);
                ByteBuffer p = ByteBuffer.wrap(rest);
                p.get();
                int command = p.get() & 0xff;
                long rid = p.getLong();
                p.getInt();
                long juid = p.getLong();
                if (command == CMD_LOGIN) {
                    login(client, rid);
                } else if (command == CMD_HEARTBEAT) {
                    Registration r = known(juid, client);
                    ByteBuffer body = ByteBuffer.allocate(8);
                    body.putShort((short) (r == null ? CODE_UNKNOWN_DEVICE : 0)).putInt(client.sid).putShort((short) heartbeatSeconds);
                    client.send(packet(CMD_HEARTBEAT, rid, client.sid, juid, body.array()));
                } else if (command == CMD_ALIAS) {
                    Registration r = known(juid, client);
                    byte[] aliasBytes = new byte[p.getShort() & 0xffff];
                    p.get(aliasBytes);
                    String alias = new String(aliasBytes, StandardCharsets.UTF_8);
                    if (r != null) {
                        r.alias = alias;
                    }
                    ByteBuffer body = ByteBuffer.allocate(4 + aliasBytes.length);
                    body.putShort((short) (r == null ? CODE_UNKNOWN_DEVICE : 0));
                    putString(body, alias);
                    client.send(packet(CMD_ALIAS, rid, client.sid, juid, body.array()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // client gone or broken packet
        } finally {
            clients.remove(client);
            for (Registration r : registrations.values()) {
                if (r.client == client) {
                    r.client = null;
                }
            }
        }
    }

    private Registration known(long juid, Client client) {
        Registration r = registrations.get(juid);
        if (r != null) {
            r.client = client;
        }
        return r;
    }

    private void login(Client client, long rid) throws IOException {
        long juid = nextJuid.getAndIncrement();
        Registration r = new Registration(juid, hex(8), hex(10).substring(0, 19), hex(8));
        r.client = client;
        registrations.put(juid, r);
        ByteBuffer body = ByteBuffer.allocate(128);
        body.putShort((short) 0).putLong(juid);
        putString(body, r.password);
        putString(body, r.registrationId);
        putString(body, r.deviceId);
        byte[] bytes = new byte[body.position()];
        System.arraycopy(body.array(), 0, bytes, 0, bytes.length);
        client.send(packet(CMD_LOGIN, rid, client.sid, juid, bytes));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static void putString(ByteBuffer buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buffer.putShort((short) bytes.length).put(bytes);
    }

    private static byte[] packet(int command, long rid, int sid, long juid, byte[] body) {
        ByteBuffer p = ByteBuffer.allocate(24 + body.length);
        p.putShort((short) (24 + body.length)).put((byte) 17).put((byte) command).putLong(rid).putInt(sid).putLong(juid).put(body);
        return p.array();
    }
}
