/* Replacement for the live rooms' chat-room server (can't be had here): TCP on 127.0.0.1, ephemeral port; the SDK reaches it through the system property chatroom.server=host:port. */
package chatserver;

import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.JoinResultMessage;
import com.bralefen.comm.chatroom.MemberInfo;
import com.bralefen.comm.chatroom.MemberQuitMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.MessagePacket;
import com.bralefen.comm.im.packet.OperationResultPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps rooms (a live's relate id) and their members, and delivers to them the packets the SDK's
 * BusinessReceiver reads, in the frames of com.bralefen.comm.chatroom.ChatroomHelper: a 4-byte length, then
 * from the client UTF fields ("login" app id (int), uid, token; "join" room; "quit" room), to the client one
 * serialised Packet.
 * - login: a token must be the uid's sign-in (Directory); an empty token is a visitor, whose uid is the
 *   SDK's visitor form (18 or more characters). Refused: OperationResultPacket AuthFailed. Accepted:
 *   StateChangedPacket Connected; a connection already signed in as the same user gets LoggedInElsewhere
 *   and is dropped.
 * - join: JoinResultMessage (103) with the member count and, as its history, the room's audience (a chat
 *   message of type 14 with "audiences"); errno 1506 for a room the Directory doesn't know. The others
 *   get the join as a chat message (NewMessage 100) of type 10, or 12 for a visitor.
 * - quit, or the connection closing: the others get MemberQuitMessage (202).
 * - send(): a chat message (JSON as ChatBean.parse reads it) to every member of a room.
 * - remove(): a member taken out of a room (kicked), told to the others as a quit.
 */
public final class ChatServer {

    /** What the chat server asks the SDK's API replacement (SdkApi sets it). */
    public interface Directory {
        /** The uid signed in with this token, or null. */
        String uidOfToken(String token);

        /** The user's public profile {uid, nickname, avatar, level}. */
        JsonObject profile(String uid);

        boolean roomExists(String roomId);
    }

    public static final int CODE_NO_ROOM = 1506;

    public static volatile Directory directory;
    private static ChatServer running;

    private final ServerSocket serverSocket;
    private final List<Client> clients = new ArrayList<>();
    private final Map<String, Map<String, Client>> rooms = new LinkedHashMap<>(); // room -> uid -> member

    private final class Client {
        final Socket socket;
        volatile int appId;
        volatile String uid;
        volatile JsonObject profile;

        Client(Socket socket) {
            this.socket = socket;
        }

        boolean visitor() {
            return profile == null;
        }

        synchronized void send(Packet packet) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(body)) {
                    out.writeObject(packet);
                }
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(body.size());
                body.writeTo(out);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private ChatServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server if it is not running; its address, host:port. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new ChatServer();
            } catch (IOException e) {
                throw new IllegalStateException("chat server: " + e, e);
            }
            Thread acceptor = new Thread(running::acceptLoop, "chat-server");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return "127.0.0.1:" + running.serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        try {
            running.serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (running) {
            for (Client c : running.clients) {
                c.close();
            }
        }
        running = null;
    }

    private static synchronized ChatServer running() {
        return running;
    }

    /** Whether uid is in the room now. */
    public static boolean isMember(String roomId, String uid) {
        ChatServer server = running();
        if (server == null) {
            return false;
        }
        synchronized (server) {
            Map<String, Client> members = server.rooms.get(roomId);
            return members != null && members.containsKey(uid);
        }
    }

    /** Takes uid out of the room (a kick): the others hear it as a member who left. */
    public static void remove(String roomId, String uid) {
        ChatServer server = running();
        if (server == null) {
            return;
        }
        Client member;
        synchronized (server) {
            Map<String, Client> members = server.rooms.get(roomId);
            member = members == null ? null : members.get(uid);
        }
        if (member != null) {
            server.quit(member, roomId);
        }
    }

    /** A chat message from sender to every member of the room. */
    public static void send(String roomId, String sender, String json) {
        ChatServer server = running();
        if (server != null) {
            server.broadcast(roomId, sender, json, null);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(new Client(socket)), "chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client client) {
        synchronized (this) {
            clients.add(client);
        }
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                DataInputStream f = new DataInputStream(new ByteArrayInputStream(frame));
                String command = f.readUTF();
                if ("login".equals(command)) {
                    login(client, f.readInt(), f.readUTF(), f.readUTF());
                } else if ("join".equals(command) && client.uid != null) {
                    join(client, f.readUTF());
                } else if ("quit".equals(command) && client.uid != null) {
                    quit(client, f.readUTF());
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            client.close();
            List<String> left = new ArrayList<>();
            synchronized (this) {
                clients.remove(client);
                for (Map.Entry<String, Map<String, Client>> room : rooms.entrySet()) {
                    if (room.getValue().get(client.uid) == client) {
                        left.add(room.getKey());
                    }
                }
            }
            for (String roomId : left) {
                quit(client, roomId);
            }
        }
    }

    private void login(Client client, int appId, String uid, String token) {
        client.appId = appId;
        Directory d = directory;
        JsonObject profile = null;
        boolean ok;
        if (token.isEmpty()) {
            ok = uid.length() >= 18;
        } else {
            ok = d != null && uid.equals(d.uidOfToken(token));
            profile = ok ? d.profile(uid) : null;
        }
        if (!ok) {
            client.send(new OperationResultPacket(appId, OperationResultPacket.Result.AuthFailed));
            return;
        }
        List<Client> elsewhere = new ArrayList<>();
        synchronized (this) {
            if (profile != null) {
                for (Client other : clients) {
                    if (other != client && uid.equals(other.uid)) {
                        elsewhere.add(other);
                    }
                }
            }
            client.uid = uid;
            client.profile = profile;
        }
        for (Client other : elsewhere) {
            other.send(new StateChangedPacket(other.appId, ConnectionState.LoggedInElsewhere));
            other.close();
        }
        client.send(new StateChangedPacket(appId, ConnectionState.Connected));
    }

    private void join(Client client, String roomId) {
        Directory d = directory;
        if (d != null && !d.roomExists(roomId)) {
            client.send(packet(client.appId, new JoinResultMessage(roomId, CODE_NO_ROOM,
                    "no such room".getBytes(StandardCharsets.UTF_8), 0, null)));
            return;
        }
        JsonObject self = client.visitor() ? visitorProfile(client.uid) : client.profile;
        boolean joined;
        JsonArray audience = new JsonArray();
        int count;
        synchronized (this) {
            Map<String, Client> members = rooms.get(roomId);
            if (members == null) {
                members = new LinkedHashMap<>();
                rooms.put(roomId, members);
            }
            Client before = members.put(client.uid, client);
            joined = before != client;
            for (Client m : members.values()) {
                audience.add(m.visitor() ? visitorProfile(m.uid) : m.profile);
            }
            count = members.size();
        }
        JsonObject history = chat(14, roomId, "", count);
        history.add("audiences", audience);
        client.send(packet(client.appId, new JoinResultMessage(roomId, 0, null, count,
                history.toString().getBytes(StandardCharsets.UTF_8))));
        if (joined) {
            JsonObject message = chat(client.visitor() ? 12 : 10, roomId, "", count);
            JsonObject ext = message.getAsJsonObject("extends");
            for (Map.Entry<String, JsonElement> e : self.entrySet()) {
                ext.add(e.getKey(), e.getValue());
            }
            broadcast(roomId, client.uid, message.toString(), client);
        }
    }

    private void quit(Client client, String roomId) {
        List<Client> rest;
        synchronized (this) {
            Map<String, Client> members = rooms.get(roomId);
            if (members == null || members.get(client.uid) != client) {
                return;
            }
            members.remove(client.uid);
            rest = new ArrayList<>(members.values());
        }
        for (Client m : rest) {
            m.send(packet(m.appId, new MemberQuitMessage(roomId, rest.size(),
                    Collections.singletonList(new MemberInfo(client.uid)))));
        }
    }

    // a NewMessage to every member but `except`
    private void broadcast(String roomId, String sender, String json, Client except) {
        List<Client> to;
        int registered = 0;
        synchronized (this) {
            Map<String, Client> members = rooms.get(roomId);
            to = members == null ? new ArrayList<Client>() : new ArrayList<>(members.values());
            for (Client m : to) {
                registered += m.visitor() ? 0 : 1;
            }
        }
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        for (Client m : to) {
            if (m != except) {
                m.send(packet(m.appId, new NewMessage(roomId, sender, content, to.size(), registered)));
            }
        }
    }

    private static MessagePacket packet(int appId, ChatroomMessage message) {
        return new MessagePacket(appId, "chatroom", Collections.singletonList(message));
    }

    private static JsonObject visitorProfile(String uid) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        return p;
    }

    /** A chat message as ChatBean.parse reads it: {type, text, time, roomid, extends{liveid, watches}}. */
    public static JsonObject chat(int type, String roomId, String text, int watches) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("text", text);
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("roomid", roomId);
        JsonObject ext = new JsonObject();
        ext.addProperty("liveid", roomId);
        ext.addProperty("watches", watches);
        message.add("extends", ext);
        return message;
    }

    /** The number of members in the room now. */
    public static int memberCount(String roomId) {
        ChatServer server = running();
        if (server == null) {
            return 0;
        }
        synchronized (server) {
            Map<String, Client> members = server.rooms.get(roomId);
            return members == null ? 0 : members.size();
        }
    }
}
