package cn.jiguang.service;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Java stand-in for the SDK's native push-connection library (same method names as LoginHelper calls).
 * One TCP socket per connection handle; packets are framed by their leading U16 length (top bit = cipher flag).
 * A reader thread per connection queues heartbeat answers (command 1) for LogPush and every other packet for RecvPush.
 * Results: 0 or a length on success, -991 when the connection is closed or missing, -994 on timeout, -1 when connecting fails.
 */
public final class Protocol {
    private static final int CLOSED = -991;
    private static final int TIMEOUT = -994;
    private static final int HEARTBEAT_TIMEOUT_SECONDS = 30;
    private static final byte[] EOF_MARK = new byte[0];
    private static final ConcurrentHashMap<Long, Link> links = new ConcurrentHashMap<>();

    private static final class Link {
        final Socket socket;
        final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> heartbeats = new LinkedBlockingQueue<>();

        Link(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readUnsignedShort() & 0x7fff;
                    if (length < 4) {
                        break;
                    }
                    byte[] packet = new byte[length];
                    in.readFully(packet, 2, length - 2);
                    packet[0] = (byte) (length >>> 8);
                    packet[1] = (byte) length;
                    (packet[3] == 1 ? heartbeats : packets).add(packet);
                }
            } catch (IOException e) {
                // closed
            }
            packets.add(EOF_MARK);
            heartbeats.add(EOF_MARK);
        }
    }

    private Protocol() {
    }

    public static int InitPush(long connection, String host, int port) {
        ClosePush(connection);
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setTcpNoDelay(true);
            final Link link = new Link(socket);
            links.put(connection, link);
            Thread reader = new Thread(link::readLoop, "push-protocol-" + connection);
            reader.setDaemon(true);
            reader.start();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int SendData(long connection, byte[] data, int offset) {
        Link link = links.get(connection);
        if (link == null || data == null) {
            return CLOSED;
        }
        try {
            OutputStream out = link.socket.getOutputStream();
            synchronized (link) {
                out.write(data, offset, data.length - offset);
                out.flush();
            }
            return 0;
        } catch (IOException e) {
            return CLOSED;
        }
    }

    /** Next packet from the server into the buffer (cut to its size); returns the bytes copied. */
    public static int RecvPush(long connection, byte[] buffer, int timeoutSeconds) {
        Link link = links.get(connection);
        return link == null ? CLOSED : take(link.packets, buffer, timeoutSeconds);
    }

    /** Sends a heartbeat and waits for its answer in the buffer; 0 when one came. */
    public static int LogPush(long connection, byte[] buffer, byte[] data, int offset) {
        int sent = SendData(connection, data, offset);
        if (sent != 0) {
            return sent;
        }
        Link link = links.get(connection);
        if (link == null) {
            return CLOSED;
        }
        int got = take(link.heartbeats, buffer, HEARTBEAT_TIMEOUT_SECONDS);
        return got > 0 ? 0 : got;
    }

    public static void ClosePush(long connection) {
        Link link = links.remove(connection);
        if (link != null) {
            try {
                link.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static int take(BlockingQueue<byte[]> queue, byte[] buffer, int timeoutSeconds) {
        try {
            byte[] packet = queue.poll(timeoutSeconds, TimeUnit.SECONDS);
            if (packet == null) {
                return TIMEOUT;
            }
            if (packet == EOF_MARK) {
                queue.add(EOF_MARK);
                return CLOSED;
            }
            int n = Math.min(packet.length, buffer.length);
            System.arraycopy(packet, 0, buffer, 0, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return TIMEOUT;
        }
    }
}
