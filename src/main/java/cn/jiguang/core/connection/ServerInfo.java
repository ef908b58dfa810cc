/*
 * Parses a discovery reply split on whitespace, commas or semicolons. parseAddress takes the host
 * and port from the first entry, and parseAlternates appends each later entry that has a colon
 * past its first character. For example, "a:1, b:2" gives host a, port 1, alternate hosts [b] and
 * alternate ports [2].
 */
package cn.jiguang.core.connection;

import java.util.ArrayList;
import java.util.List;

/** A discovery reply: the first "host:port" is the server to use, the following ones are alternates. */
public class ServerInfo {
    private String host;
    private int port;
    private final List<String> alternateHosts = new ArrayList<>();
    private final List<Integer> alternatePorts = new ArrayList<>();

    private static String[] entries(String reply) {
        // Trimming keeps leading whitespace from producing an empty first entry; a null reply
        // gives no entries.
        return reply == null ? new String[0] : reply.trim().split("[\\s,;]+");
    }

    private static int portOf(String entry) {
        int colon = entry.lastIndexOf(':');
        // Splits at the last colon; a colon at index 0, or no colon at all, gives port 0, and a
        // non-numeric port throws NumberFormatException.
        return colon <= 0 ? 0 : Integer.parseInt(entry.substring(colon + 1));
    }

    public void parseAddress(String reply) {
        String[] all = entries(reply);
        // When the first entry has no colon past its first character, the earlier host and port
        // are left as they were.
        if (all.length > 0 && all[0].lastIndexOf(':') > 0) {
            host = all[0].substring(0, all[0].lastIndexOf(':'));
            port = portOf(all[0]);
        }
    }

    public void parseAlternates(String reply) {
        String[] all = entries(reply);
        for (int i = 1; i < all.length; i++) {
            if (all[i].lastIndexOf(':') > 0) {
                alternateHosts.add(all[i].substring(0, all[i].lastIndexOf(':')));
                alternatePorts.add(portOf(all[i]));
            }
        }
    }

    public boolean isInvalid() {
        // Also true before parseAddress has set anything.
        return host == null || host.length() == 0 || port <= 0;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public List<String> getAlternateHosts() {
        return alternateHosts;
    }

    public List<Integer> getAlternatePorts() {
        return alternatePorts;
    }
}
