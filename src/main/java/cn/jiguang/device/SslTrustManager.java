/*
 * Checks HTTPS server certificates against one certificate built at class load, and checks host
 * names through the platform default verifier. The static initializer fills the string table
 * before any instance exists. The constructor parses one entry as a certificate, puts it in an
 * empty in-memory key store and keeps the first X509TrustManager the factory derives from that
 * store. checkServerTrusted checks the leaf's dates, then hands the chain to that manager, while
 * verify also obeys the shared rejectHostnames switch.
 */
package cn.jiguang.device;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import cn.jiguang.log.Logger2;

public final class SslTrustManager implements HostnameVerifier, X509TrustManager {
    /**
     * Shared by every instance; while true, verify returns false for every host whatever the
     * session holds.
     */
    public static boolean rejectHostnames = false;
    private static final String[] strings;

    // Decodes the obfuscated string table: each character is XORed with a key picked by its position.
    // At least one character is always read, so an empty entry fails here.
    static {
        String[] decoded = new String[8];
        String[] encoded = {"", "", "", "", "", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                // The key repeats every five characters, so character 7 takes key 120 because 7 %
                // 5 = 2.
                switch (index % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            // Interning makes equal decoded entries share one String instance.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public SslTrustManager() {
        try {
            // Entry 7 names the certificate type, and entry 6 holds the encoded certificate,
            // turned into bytes with the platform default charset.
            CertificateFactory certificateFactory = CertificateFactory.getInstance(strings[7]);
            InputStream byteArrayInputStream = new ByteArrayInputStream(strings[6].getBytes());
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
            byteArrayInputStream.close();
            KeyStore.TrustedCertificateEntry trustedCertificateEntry = new KeyStore.TrustedCertificateEntry(x509Certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream gives an empty key store, so the bundled certificate is
            // its only entry.
            keyStore.load(null, null);
            keyStore.setEntry(strings[5], trustedCertificateEntry, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Built from this store alone, the derived managers accept only chains that end at the
            // bundled certificate.
            trustManagerFactory.init(keyStore);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    this.defaultTrustManager = (X509TrustManager) trustManager;
                    // Only the first X509TrustManager is kept; if there is none or a step throws,
                    // defaultTrustManager stays null.
                    return;
                }
            }
        } catch (Exception e) {
            // The failure is printed, not rethrown, so the constructor still returns and later
            // checks meet a null manager.
            e.printStackTrace();
        }
    }

    private X509TrustManager defaultTrustManager;

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) {
        // Client chains are logged and never rejected.
        Logger2.log(strings[1], strings[4]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        Logger2.log(strings[1], strings[2]);
        // A null or empty chain fails at once, with entry 0 as the message.
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException(strings[0]);
        }
        if (certificates[0] != null) {
            // checkValidity throws for a leaf that is expired or not yet valid, before the chain
            // is checked.
            certificates[0].checkValidity();
        }
        // The chain must lead to the bundled certificate.
        if (this.defaultTrustManager == null) {
            throw new CertificateException("Trust manager not initialized");
        }
        this.defaultTrustManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        Logger2.log(strings[1], strings[3]);
        return this.defaultTrustManager.getAcceptedIssuers();
    }

    // A host name is accepted when the certificate is issued for it, and never while rejectHostnames is set.
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Because of the short-circuit, the default verifier is not called while rejectHostnames
        // is true.
        return !rejectHostnames && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
