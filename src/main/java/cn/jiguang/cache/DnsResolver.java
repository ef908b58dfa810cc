package cn.jiguang.cache;

import java.net.InetAddress;

/** Resolves a host on its own thread, so LoginHelper can give up after a join timeout. */
final class DnsResolver extends Thread {
    private final String host;
    private volatile InetAddress address;

    DnsResolver(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            address = null;
        }
    }

    InetAddress getAddress() {
        return address;
    }
}
