/*
 * Part of the backend replacement: the https side of the proxy. The app's https calls reach it as
 * their proxy (https.proxyHost/https.proxyPort) with a CONNECT; the tunnel ends in TLS under the
 * key in the PKCS12 store named by the system property stubserver.keystore (a self-signed
 * certificate the build makes with the JDK's keytool, which the tests trust), and the request
 * inside is handed on, byte for byte, to StubServer's plain port.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class TlsTunnel {

    public static final String PASSWORD = "stubserver";

    private static ServerSocket listener;
    /** StubServer's plain port, which changes when the server is started again. */
    private static volatile int plainPort;
    private static SSLContext context;

    private TlsTunnel() {
    }

    /** Starts the tunnel in front of the plain server's port. */
    public static synchronized int start(int port) {
        plainPort = port;
        if (listener != null) {
            return listener.getLocalPort();
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore"))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException("tls tunnel: " + e, e);
        }
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    final Socket client = listener.accept();
                    Thread t = new Thread(() -> tunnel(client), "tlstunnel");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tlstunnel-accept");
        accept.setDaemon(true);
        accept.start();
        return listener.getLocalPort();
    }

    private static void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // the CONNECT request: read up to its blank line, then say the tunnel is open
            String request = readHead(in);
            if (!request.startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(client, null, client.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), plainPort);
            Thread back = new Thread(() -> pump(plain, tls), "tlstunnel-back");
            back.setDaemon(true);
            back.start();
            pump(tls, plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            last4 = (last4 << 8) | c;
            if (last4 == 0x0d0a0d0a) {
                break;
            }
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }
}
