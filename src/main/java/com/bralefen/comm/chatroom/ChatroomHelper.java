package com.bralefen.comm.chatroom;

import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.MessagePacket;
import com.bralefen.comm.im.packet.OperationResultPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the chat-room messages out of a packet of the push connection (none from other packets), and keeps
 * that connection to the chat-room server: a socket to host:port on which it signs in (app id, uid, token;
 * a visitor has an empty token), joins and quits rooms, and a reader thread that hands every packet the
 * server sends to the listener. The rooms joined are joined again after each new sign-in.
 * Frames both ways are a 4-byte length and the body. Ours: UTF strings, "login" with the app id (int),
 * uid and token, "join" or "quit" with the room id. The server's: one serialised Packet, of at most
 * MAX_FRAME bytes and made of the packet classes alone (PACKET_CLASSES); any other frame ends the connection.
 */
public class ChatroomHelper {

    public interface PacketListener {
        void onPacket(Packet packet);
    }

    private static final int MAX_FRAME = 1 << 20;
    private static final Set<String> PACKET_CLASSES = new HashSet<>(Arrays.asList(Packet.class.getName(),
            MessagePacket.class.getName(), StateChangedPacket.class.getName(), OperationResultPacket.class.getName(),
            OperationResultPacket.Result.class.getName(), ConnectionState.class.getName(), Enum.class.getName(),
            ChatroomMessage.class.getName(), NewMessage.class.getName(), JoinResultMessage.class.getName(),
            MemberQuitMessage.class.getName(), RoomNoticeMessage.class.getName(), MemberInfo.class.getName(),
            ArrayList.class.getName(), byte[].class.getName()));

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chatroom-send");
        t.setDaemon(true);
        return t;
    });
    private final Set<String> rooms = Collections.synchronizedSet(new LinkedHashSet<String>());
    private Connection connection;

    public List<ChatroomMessage> parse(Packet packet) {
        if (packet instanceof MessagePacket && "chatroom".equalsIgnoreCase(((MessagePacket) packet).getInfoType())) {
            return ((MessagePacket) packet).getMessages();
        }
        return Collections.emptyList();
    }

    /** Signs in to host:port as uid; nothing changes while a connection with the same server and identity is open. */
    public synchronized void connect(String host, int port, int appId, String uid, String token, PacketListener listener) {
        String key = host + ":" + port + "/" + uid + "/" + token;
        if (connection != null && !connection.closed && connection.key.equals(key)) {
            return;
        }
        close();
        final Connection c = new Connection(key, appId, listener);
        connection = c;
        sender.execute(() -> c.open(host, port, uid, token));
    }

    /** Whether a connection is open or being opened. */
    public synchronized boolean isOpen() {
        return connection != null && !connection.closed;
    }

    public void join(String roomId) {
        rooms.add(roomId);
        final Connection c = current();
        if (c != null) {
            sender.execute(() -> c.join(roomId));
        }
    }

    public void quit(String roomId) {
        rooms.remove(roomId);
        final Connection c = current();
        if (c != null) {
            sender.execute(() -> c.quit(roomId));
        }
    }

    public synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    private synchronized Connection current() {
        return connection;
    }

    private final class Connection {
        final String key;
        final int appId;
        final PacketListener listener;
        final Set<String> joined = new HashSet<>(); // used on the sender thread only
        volatile boolean closed;
        volatile Socket socket;
        DataOutputStream out;

        Connection(String key, int appId, PacketListener listener) {
            this.key = key;
            this.appId = appId;
            this.listener = listener;
        }

        void open(String host, int port, String uid, String token) {
            if (closed) {
                return;
            }
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), 10000);
                socket = s;
                if (closed) {
                    s.close();
                    return;
                }
                out = new DataOutputStream(s.getOutputStream());
                Thread reader = new Thread(() -> read(s), "chatroom-read");
                reader.setDaemon(true);
                reader.start();
                send("login", appId, uid, token == null ? "" : token);
                for (String room : rooms.toArray(new String[0])) {
                    join(room);
                }
            } catch (IOException e) {
                lost();
            }
        }

        void join(String roomId) {
            if (out != null && joined.add(roomId)) {
                send("join", roomId);
            }
        }

        void quit(String roomId) {
            if (out != null && joined.remove(roomId)) {
                send("quit", roomId);
            }
        }

        // the command, then its fields: an Integer as an int, the rest as UTF strings
        private void send(String command, Object... fields) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(body);
                data.writeUTF(command);
                for (Object field : fields) {
                    if (field instanceof Integer) {
                        data.writeInt((Integer) field);
                    } else {
                        data.writeUTF(String.valueOf(field));
                    }
                }
                out.writeInt(body.size());
                body.writeTo(out);
                out.flush();
            } catch (IOException e) {
                lost();
            }
        }

        private void read(Socket s) {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    int length = in.readInt();
                    if (length < 0 || length > MAX_FRAME) {
                        throw new IOException("frame of " + length + " bytes");
                    }
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    Object packet = new PacketInputStream(frame).readObject();
                    if (!closed && packet instanceof Packet) {
                        listener.onPacket((Packet) packet);
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                lost();
            }
        }

        // the server went away (not our close): tell the listener once
        private synchronized void lost() {
            if (closed) {
                return;
            }
            close();
            listener.onPacket(new StateChangedPacket(appId, ConnectionState.Disconnected));
        }

        void close() {
            closed = true;
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    // deserialises the packet classes only
    private static final class PacketInputStream extends ObjectInputStream {
        PacketInputStream(byte[] frame) throws IOException {
            super(new ByteArrayInputStream(frame));
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!PACKET_CLASSES.contains(desc.getName())) {
                throw new InvalidClassException(desc.getName(), "not a packet class");
            }
            return super.resolveClass(desc);
        }
    }
}
