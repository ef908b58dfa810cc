/*
 * Connects a push client to its server over a native connection handle, then runs the login and
 * heartbeat exchanges on it. Server choice runs in two steps. discoverServer sends one UDP probe
 * to each entry in hosts and parses the first valid reply into a ServerInfo, or reuses the cached
 * reply when the network is unchanged. connect then tries that server, its alternates, a
 * service-record lookup, fixed ports and finally a default host, and saves whichever host and port
 * answered. Once connected, sendLoginRequest stores the identity the server returns, and
 * sendHeartbeat sends the periodic keep-alive and stores the interval. A static initializer fills
 * the strings table and the hosts map before any method runs, and discoverServer and connect are
 * synchronized on the class.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JResponse;
import cn.jiguang.api.SdkType;
import cn.jiguang.api.utils.OutputDataUtil;
import cn.jiguang.api.utils.ProtocolUtil;
import cn.jiguang.core.Config;
import cn.jiguang.core.connection.ConnectionTask;
import cn.jiguang.core.connection.ResultTracker;
import cn.jiguang.core.connection.ServerInfo;
import cn.jiguang.core.connection.ServiceType;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.core.lookup.RecordResolver;
import cn.jiguang.core.lookup.ServiceRecord;
import cn.jiguang.core.protocol.message.HeartbeatResponse;
import cn.jiguang.core.protocol.message.LoginResponse;
import cn.jiguang.core.protocol.message.codec.PacketEncoder;
import cn.jiguang.core.protocol.message.codec.ResponseParser;
import cn.jiguang.core.stats.ClientInfo;
import cn.jiguang.core.stats.ConnectionStats;
import cn.jiguang.core.stats.session.SessionHolder;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.ErrorMessages;
import cn.jiguang.device.NetworkUtil;
import cn.jiguang.device.StringUtils2;
import cn.jiguang.logging.Logger2;
import cn.jiguang.service.Protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so all of its state lives in the strings table, the hosts map and the
 * stores it calls such as AppInfo, DeviceConfig and PushStateManager.
 */
public final class LoginHelper {

    /**
     * Fixed-position text table filled once by the static initializer and never reassigned. Entry
     * 2 is passed as the tag to every Logger2 call in this class, and the other entries are
     * concatenated with runtime values to build log text, keys and action names.
     */
    private static String[] strings;

    static {
        // Holds 88 entries so that indices 0 through 87 are all valid; connect reads index 87, the
        // highest one used.
        String[] decoded = new String[88];
        String buffer = "";
        // Three counters drive the fill. stage selects which switch case stores the next string,
        // slot is the array index it goes into, and phase selects the hosts-map step later on.
        // stage starts at -1, so the first string falls to the default branch, which writes slot 0
        // and moves to stage 0 and slot 1.
        int phase = -1;
        int stage = -1;
        int slot = 0;
        l1: while (true) {
            char[] chars = buffer.toCharArray();
            int len = chars.length;
            int start;
            int pending;
            // Picks the starting mode for the per-character loop: pending set to 1 transforms a
            // character before the end check, and pending set to 0 checks for the end first.
            if (len <= 1) {
                start = 0;
                pending = 1;
            } else {
                start = 0;
                pending = 0;
            }
            // Alternates between transforming one character, when pending is 1, and checking
            // whether every character has been processed; each pass that is not yet at the end
            // sets pending back to 1.
            while (true) {
                if (pending != 0) {
                    int j = start;
                    while (true) {
                        char ch = chars[start];
                        int key;
                        // The key repeats every five positions. For example, position 7 gives 7 %
                        // 5 = 2 and so key 22, and position 10 gives 0 and so key 111.
                        switch (j % 5) {
                            case 0:
                                key = 111;
                                break;
                            case 1:
                                key = 34;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        // XOR with the same key sequence is its own inverse, so each character is
                        // restored in place inside chars.
                        chars[start] = (char) (ch ^ key);
                        j++;
                        // For any non-empty array this exits after a single character, so the
                        // outer loop handles exactly one position per pass.
                        if (len != 0) {
                            break;
                        }
                        start = len;
                    }
                    // Advances start to the next unprocessed position, which the end check
                    // compares against len.
                    start = j;
                    pending = 0;
                    continue;
                }
                // Once start reaches len, every character has been transformed. The interned
                // string is then stored by the switch below, which advances to the next stage.
                if (len <= start) {
                    String str = new String(chars).intern();
                    // Every numbered case stores into slot, sets slot to stage + 2, clears buffer
                    // and moves stage forward by one, so stage n always fills index n + 1 and the
                    // 88 entries come out in index order.
                    switch (stage) {
                        case 0:
                            decoded[slot] = str;
                            slot = 2;
                            buffer = "";
                            stage = 1;
                            break;
                        case 1:
                            decoded[slot] = str;
                            slot = 3;
                            buffer = "";
                            stage = 2;
                            break;
                        case 2:
                            decoded[slot] = str;
                            slot = 4;
                            buffer = "";
                            stage = 3;
                            break;
                        case 3:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = str;
                            slot = 6;
                            buffer = "";
                            stage = 5;
                            break;
                        case 5:
                            decoded[slot] = str;
                            slot = 7;
                            buffer = "";
                            stage = 6;
                            break;
                        case 6:
                            decoded[slot] = str;
                            slot = 8;
                            buffer = "";
                            stage = 7;
                            break;
                        case 7:
                            decoded[slot] = str;
                            slot = 9;
                            buffer = "";
                            stage = 8;
                            break;
                        case 8:
                            decoded[slot] = str;
                            slot = 10;
                            buffer = "";
                            stage = 9;
                            break;
                        case 9:
                            decoded[slot] = str;
                            slot = 11;
                            buffer = "";
                            stage = 10;
                            break;
                        case 10:
                            decoded[slot] = str;
                            slot = 12;
                            buffer = "";
                            stage = 11;
                            break;
                        case 11:
                            decoded[slot] = str;
                            slot = 13;
                            buffer = "";
                            stage = 12;
                            break;
                        case 12:
                            decoded[slot] = str;
                            slot = 14;
                            buffer = "";
                            stage = 13;
                            break;
                        case 13:
                            decoded[slot] = str;
                            slot = 15;
                            buffer = "";
                            stage = 14;
                            break;
                        case 14:
                            decoded[slot] = str;
                            slot = 16;
                            buffer = "";
                            stage = 15;
                            break;
                        case 15:
                            decoded[slot] = str;
                            slot = 17;
                            buffer = "";
                            stage = 16;
                            break;
                        case 16:
                            decoded[slot] = str;
                            slot = 18;
                            buffer = "";
                            stage = 17;
                            break;
                        case 17:
                            decoded[slot] = str;
                            slot = 19;
                            buffer = "";
                            stage = 18;
                            break;
                        case 18:
                            decoded[slot] = str;
                            slot = 20;
                            buffer = "";
                            stage = 19;
                            break;
                        case 19:
                            decoded[slot] = str;
                            slot = 21;
                            buffer = "";
                            stage = 20;
                            break;
                        case 20:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 21;
                            slot = 22;
                            break;
                        case 21:
                            decoded[slot] = str;
                            slot = 23;
                            buffer = "";
                            stage = 22;
                            break;
                        case 22:
                            decoded[slot] = str;
                            slot = 24;
                            buffer = "";
                            stage = 23;
                            break;
                        case 23:
                            decoded[slot] = str;
                            slot = 25;
                            buffer = "";
                            stage = 24;
                            break;
                        case 24:
                            decoded[slot] = str;
                            slot = 26;
                            buffer = "";
                            stage = 25;
                            break;
                        case 25:
                            decoded[slot] = str;
                            slot = 27;
                            buffer = "";
                            stage = 26;
                            break;
                        case 26:
                            decoded[slot] = str;
                            slot = 28;
                            buffer = "";
                            stage = 27;
                            break;
                        case 27:
                            decoded[slot] = str;
                            slot = 29;
                            buffer = "";
                            stage = 28;
                            break;
                        case 28:
                            decoded[slot] = str;
                            slot = 30;
                            buffer = "";
                            stage = 29;
                            break;
                        case 29:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 30;
                            slot = 31;
                            break;
                        case 30:
                            decoded[slot] = str;
                            slot = 32;
                            buffer = "";
                            stage = 31;
                            break;
                        case 31:
                            decoded[slot] = str;
                            slot = 33;
                            buffer = "";
                            stage = 32;
                            break;
                        case 32:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 33;
                            slot = 34;
                            break;
                        case 33:
                            decoded[slot] = str;
                            slot = 35;
                            buffer = "";
                            stage = 34;
                            break;
                        case 34:
                            decoded[slot] = str;
                            slot = 36;
                            buffer = "";
                            stage = 35;
                            break;
                        case 35:
                            decoded[slot] = str;
                            slot = 37;
                            buffer = "";
                            stage = 36;
                            break;
                        case 36:
                            decoded[slot] = str;
                            slot = 38;
                            buffer = "";
                            stage = 37;
                            break;
                        case 37:
                            decoded[slot] = str;
                            slot = 39;
                            buffer = "";
                            stage = 38;
                            break;
                        case 38:
                            decoded[slot] = str;
                            slot = 40;
                            buffer = "";
                            stage = 39;
                            break;
                        case 39:
                            decoded[slot] = str;
                            slot = 41;
                            buffer = "";
                            stage = 40;
                            break;
                        case 40:
                            decoded[slot] = str;
                            slot = 42;
                            buffer = "";
                            stage = 41;
                            break;
                        case 41:
                            decoded[slot] = str;
                            slot = 43;
                            buffer = "";
                            stage = 42;
                            break;
                        case 42:
                            decoded[slot] = str;
                            slot = 44;
                            buffer = "";
                            stage = 43;
                            break;
                        case 43:
                            decoded[slot] = str;
                            slot = 45;
                            buffer = "";
                            stage = 44;
                            break;
                        case 44:
                            decoded[slot] = str;
                            slot = 46;
                            buffer = "";
                            stage = 45;
                            break;
                        case 45:
                            decoded[slot] = str;
                            slot = 47;
                            buffer = "";
                            stage = 46;
                            break;
                        case 46:
                            decoded[slot] = str;
                            slot = 48;
                            buffer = "";
                            stage = 47;
                            break;
                        case 47:
                            decoded[slot] = str;
                            slot = 49;
                            buffer = "";
                            stage = 48;
                            break;
                        case 48:
                            decoded[slot] = str;
                            slot = 50;
                            buffer = "";
                            stage = 49;
                            break;
                        case 49:
                            decoded[slot] = str;
                            slot = 51;
                            buffer = "";
                            stage = 50;
                            break;
                        case 50:
                            decoded[slot] = str;
                            slot = 52;
                            buffer = "";
                            stage = 51;
                            break;
                        case 51:
                            decoded[slot] = str;
                            slot = 53;
                            buffer = "";
                            stage = 52;
                            break;
                        case 52:
                            decoded[slot] = str;
                            slot = 54;
                            buffer = "";
                            stage = 53;
                            break;
                        case 53:
                            decoded[slot] = str;
                            slot = 55;
                            buffer = "";
                            stage = 54;
                            break;
                        case 54:
                            decoded[slot] = str;
                            slot = 56;
                            buffer = "";
                            stage = 55;
                            break;
                        case 55:
                            decoded[slot] = str;
                            slot = 57;
                            buffer = "";
                            stage = 56;
                            break;
                        case 56:
                            decoded[slot] = str;
                            slot = 58;
                            buffer = "";
                            stage = 57;
                            break;
                        case 57:
                            decoded[slot] = str;
                            slot = 59;
                            buffer = "";
                            stage = 58;
                            break;
                        case 58:
                            decoded[slot] = str;
                            slot = 60;
                            buffer = "";
                            stage = 59;
                            break;
                        case 59:
                            decoded[slot] = str;
                            slot = 61;
                            buffer = "";
                            stage = 60;
                            break;
                        case 60:
                            decoded[slot] = str;
                            slot = 62;
                            buffer = "";
                            stage = 61;
                            break;
                        case 61:
                            decoded[slot] = str;
                            slot = 63;
                            buffer = "";
                            stage = 62;
                            break;
                        case 62:
                            decoded[slot] = str;
                            slot = 64;
                            buffer = "";
                            stage = 63;
                            break;
                        case 63:
                            decoded[slot] = str;
                            slot = 65;
                            buffer = "";
                            stage = 64;
                            break;
                        case 64:
                            decoded[slot] = str;
                            slot = 66;
                            buffer = "";
                            stage = 65;
                            break;
                        case 65:
                            decoded[slot] = str;
                            slot = 67;
                            buffer = "";
                            stage = 66;
                            break;
                        case 66:
                            decoded[slot] = str;
                            slot = 68;
                            buffer = "";
                            stage = 67;
                            break;
                        case 67:
                            decoded[slot] = str;
                            slot = 69;
                            buffer = "";
                            stage = 68;
                            break;
                        case 68:
                            decoded[slot] = str;
                            slot = 70;
                            buffer = "";
                            stage = 69;
                            break;
                        case 69:
                            decoded[slot] = str;
                            slot = 71;
                            buffer = "";
                            stage = 70;
                            break;
                        case 70:
                            decoded[slot] = str;
                            slot = 72;
                            buffer = "";
                            stage = 71;
                            break;
                        case 71:
                            decoded[slot] = str;
                            slot = 73;
                            buffer = "";
                            stage = 72;
                            break;
                        case 72:
                            decoded[slot] = str;
                            slot = 74;
                            buffer = "";
                            stage = 73;
                            break;
                        case 73:
                            decoded[slot] = str;
                            slot = 75;
                            buffer = "";
                            stage = 74;
                            break;
                        case 74:
                            decoded[slot] = str;
                            slot = 76;
                            buffer = "";
                            stage = 75;
                            break;
                        case 75:
                            decoded[slot] = str;
                            slot = 77;
                            buffer = "";
                            stage = 76;
                            break;
                        case 76:
                            decoded[slot] = str;
                            slot = 78;
                            buffer = "";
                            stage = 77;
                            break;
                        case 77:
                            decoded[slot] = str;
                            slot = 79;
                            buffer = "";
                            stage = 78;
                            break;
                        case 78:
                            decoded[slot] = str;
                            slot = 80;
                            buffer = "";
                            stage = 79;
                            break;
                        case 79:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 80;
                            slot = 81;
                            break;
                        case 80:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 81;
                            slot = 82;
                            break;
                        case 81:
                            decoded[slot] = str;
                            buffer = "";
                            slot = 83;
                            stage = 82;
                            break;
                        case 82:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 83;
                            slot = 84;
                            break;
                        case 83:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 84;
                            slot = 85;
                            break;
                        case 84:
                            decoded[slot] = str;
                            buffer = "";
                            stage = 85;
                            slot = 86;
                            break;
                        case 85:
                            decoded[slot] = str;
                            slot = 87;
                            buffer = "";
                            stage = 86;
                            break;
                        // The last stage fills index 87 and publishes the finished array, then
                        // builds the hosts map. Its inner loop leaves only through break l1, so
                        // control never falls through into the default branch below.
                        case 86:
                            {
                                decoded[slot] = str;
                                strings = decoded;
                                // Assigned here in the initializer. The field declaration further
                                // down has no initializer; adding one would run after this block
                                // in textual order and wipe these entries.
                                hosts = new LinkedHashMap<>();
                                LinkedHashMap<String, Boolean> map = LoginHelper.hosts;
                                String buffer2 = "";
                                // Uses the same per-character XOR loop and the same five-key cycle
                                // as the table fill, this time producing host names for the map.
                                l6: while (true) {
                                    char[] chars2 = buffer2.toCharArray();
                                    int len2 = chars2.length;
                                    int start2;
                                    int pending2;
                                    if (len2 <= 1) {
                                        start2 = 0;
                                        pending2 = 1;
                                    } else {
                                        start2 = 0;
                                        pending2 = 0;
                                    }
                                    while (true) {
                                        if (pending2 != 0) {
                                            int j2 = start2;
                                            while (true) {
                                                char ch = chars2[start2];
                                                int key2;
                                                switch (j2 % 5) {
                                                    case 0:
                                                        key2 = 111;
                                                        break;
                                                    case 1:
                                                        key2 = 34;
                                                        break;
                                                    case 2:
                                                        key2 = 22;
                                                        break;
                                                    case 3:
                                                        key2 = 31;
                                                        break;
                                                    default:
                                                        key2 = 116;
                                                        break;
                                                }
                                                chars2[start2] = (char) (ch ^ key2);
                                                j2++;
                                                if (len2 != 0) {
                                                    break;
                                                }
                                                start2 = len2;
                                            }
                                            start2 = j2;
                                            pending2 = 0;
                                            continue;
                                        }
                                        if (len2 <= start2) {
                                            String str2 = new String(chars2).intern();
                                            // phase starts at -1, so the default branch puts the
                                            // first name, then case 0 puts the second and case 1
                                            // puts the third and ends the initializer. All three
                                            // puts store false, which makes discoverServer resolve
                                            // them through resolveHost rather than system DNS.
                                            switch (phase) {
                                                case 0:
                                                    {
                                                        map.put(str2, false);
                                                        map = LoginHelper.hosts;
                                                        buffer2 = "";
                                                        phase = 1;
                                                        continue l6;
                                                    }
                                                case 1:
                                                    {
                                                        map.put(str2, false);
                                                        // Leaves the outermost loop; this is the only exit
                                                        // from the static initializer.
                                                        break l1;
                                                    }
                                                default:
                                                    {
                                                        map.put(str2, false);
                                                        map = LoginHelper.hosts;
                                                        buffer2 = "";
                                                        phase = 0;
                                                        continue l6;
                                                    }
                                            }
                                        }
                                        pending2 = 1;
                                    }
                                }
                            }
                        // Reached only for the initial stage of -1, writing index 0 and starting
                        // the numbered sequence at stage 0.
                        default:
                            decoded[slot] = str;
                            buffer = "";
                            slot = 1;
                            stage = 0;
                            break;
                    }
                    // Ends this string's processing and returns to the outer loop, which starts
                    // over on a fresh character array for the next entry.
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Insertion order is the order in which discoverServer probes the hosts. A value of true means
     * the host is resolved with InetAddress.getByName, while false or null means resolveHost with
     * its three-second limit.
     */
    private static LinkedHashMap<String, Boolean> hosts;

    /**
     * Returns 0 when some host accepts the connection, otherwise the last nonzero InitPush code or
     * -1. It first tries the targets of service records queried for a fixed name; if there are
     * none, it resolves a fixed host and tries four fixed ports. If neither path succeeds, it
     * tries AppInfo's default host and port last.
     */
    private static int connectToServers(ConnectionTask task, long connection) {
        String host = null;
        int port = 0;
        int result = -1;
        try {
            List<ServiceRecord> records = RecordResolver.query(strings[76]);
            if (records.size() > 0) {
                Iterator<ServiceRecord> iterator = records.iterator();
                while (iterator.hasNext()) {
                    ServiceRecord record = iterator.next();
                    // Records with an empty target are skipped without trying them, so a list of
                    // only such records leaves result at -1 and leads to the default host.
                    if (TextUtils.isEmpty(record.getTarget().toString())) {
                        continue;
                    }
                    InetAddress address = null;
                    // Resolution errors are swallowed and a null address skips the record, so one
                    // bad record does not stop the rest from being tried.
                    try {
                        address = resolveHost(record.getTarget().toString());
                    } catch (Exception e) {
                    }
                    if (address == null) {
                        continue;
                    }
                    host = address.getHostAddress();
                    port = record.getPort();
                    Logger2.trace(strings[2],
                            new StringBuilder(strings[71]).append(host).append(strings[75]).append(port).toString());
                    // A blank address or port 0 is never dialed, and the first record that gets 0
                    // from connectToHost ends the loop.
                    if (!StringUtils2.isBlank(host) && port != 0) {
                        result = connectToHost(task, connection, host, port);
                        if (result == 0) {
                            break;
                        }
                    }
                }
            } else {
                // Taken only when the lookup returned an empty list. An unresolvable name or an
                // empty address returns -1 at once, skipping the default-host fallback below.
                InetAddress address = resolveHost(strings[79]);
                if (address == null) {
                    return -1;
                }
                host = address.getHostAddress();
                if (TextUtils.isEmpty(host)) {
                    return -1;
                }
                // fixed ports tried in order on the resolved address
                int[] ports = new int[]{3000, 7000, 7002, 7003};
                // The bound of 4 matches the length of ports. The ports are tried in array order,
                // so 3000 comes first and 7003 last.
                for (int i = 0; i < 4; i++) {
                    port = ports[i];
                    Logger2.trace(strings[2],
                            new StringBuilder(strings[74]).append(host).append(strings[75]).append(port).toString());
                    result = connectToHost(task, connection, host, port);
                    if (result == 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug(strings[2], strings[73]);
        }
        // Last resort after every record or fixed port failed. If the default host is blank or its
        // port is 0, the method returns -1 without dialing.
        if (result != 0) {
            host = AppInfo.getDefaultHost();
            port = AppInfo.getDefaultPort();
            Logger2.trace(strings[2],
                    new StringBuilder(strings[78]).append(host).append(strings[75]).append(port).toString());
            if (StringUtils2.isBlank(host) || port == 0) {
                Logger2.trace(strings[2], strings[77]);
                return -1;
            }
            result = connectToHost(task, connection, host, port);
        }
        // A successful host is saved so that connect, when called with no ServerInfo, tries this
        // host and port directly before doing any lookup.
        if (result == 0) {
            AppInfo.saveLastServer(host, port);
            Logger2.info(strings[2],
                    new StringBuilder(strings[72]).append(host).append(strings[75]).append(port).toString());
        }
        return result;
    }

    /**
     * Wraps one native InitPush attempt and passes its code through unchanged, with 0 meaning
     * connected. It returns -991 without dialing if the task is already stopped. On failure, the
     * two branches differ only in log level, which is quieter when the task has been stopped
     * during the attempt.
     */
    private static int connectToHost(ConnectionTask task, long connection, String host, int port) {
        if (task.isStopped()) {
            Logger2.warn(strings[2], strings[80]);
            return -991;
        }
        int initResult = Protocol.InitPush(connection, host, port);
        if (initResult == 0) {
            return initResult;
        }
        if (task.isStopped()) {
            Logger2.verbose(strings[2], new StringBuilder(strings[81]).append(initResult).toString());
            return initResult;
        } else {
            Logger2.trace(strings[2], new StringBuilder(strings[81]).append(initResult).toString());
            return initResult;
        }
    }

    /**
     * Returns the first valid ServerInfo parsed from a UDP reply to the probe packet, or null if
     * no host gives one. It skips probing entirely when AppInfo reports the same network name and
     * no pending discovery; it then parses the stored last response, which may also give null.
     */
    public static synchronized ServerInfo discoverServer(Context context) {
        if (!AppInfo.isNetworkChanged(NetworkUtil.getNetworkName(context)) && !AppInfo.needsDiscovery()) {
            Logger2.notice(strings[2], strings[44]);
            return parseServerInfo(AppInfo.getLastDiscoveryResponse());
        }
        String host = "";
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // The probe is built once and the same bytes are sent to every host.
            byte[] probePacket = buildProbePacket(context, DeviceConfig.getAppKey(), DeviceConfig.getJuid());
            for (Map.Entry<String, Boolean> entry : hosts.entrySet()) {
                host = entry.getKey();
                Logger2.trace(strings[2], new StringBuilder(strings[46]).append(host).append(strings[42]).toString());
                Boolean useSystemDns = entry.getValue();
                InetAddress address;
                // Compares the Boolean wrapper for null first, so a missing value falls back to
                // resolveHost instead of throwing on unboxing.
                if (useSystemDns != null && useSystemDns) {
                    address = InetAddress.getByName(host);
                } else {
                    address = resolveHost(host);
                }
                if (address == null) {
                    Logger2.trace(strings[2], new StringBuilder(strings[47]).append(host).toString(),
                            new Exception(new StringBuilder(strings[40]).append(host).toString()));
                } else {
                    // Sends exactly 128 bytes, the full length of the array built by
                    // buildProbePacket, to UDP port 19000 on the resolved address.
                    DatagramPacket packet = new DatagramPacket(probePacket, 128, address, 19000);
                    String reply;
                    try {
                        // Each host gets a 6000 ms receive timeout. A timeout raises
                        // SocketTimeoutException, an IOException, so the catch below logs it and
                        // moves on to the next host.
                        socket.setSoTimeout(6000);
                        socket.send(packet);
                        DatagramPacket replyPacket = new DatagramPacket(new byte[1024], 1024);
                        Logger2.trace(strings[2], strings[45]);
                        socket.receive(replyPacket);
                        // Copies only the bytes actually received out of the 1024-byte buffer, so
                        // trailing zeros do not reach the parser; the bytes are then turned into
                        // text with the platform default charset.
                        byte[] replyData = new byte[replyPacket.getLength()];
                        System.arraycopy(replyPacket.getData(), 0, replyData, 0, replyData.length);
                        reply = new String(replyData);
                        Logger2.notice(strings[2], new StringBuilder(strings[41]).append(reply).toString());
                    } catch (IOException e) {
                        Logger2.trace(strings[2], new StringBuilder(strings[43]).append(host).toString(), e);
                        continue;
                    }
                    // An unparseable or invalid reply is only logged, and the loop continues with
                    // the next host; the first valid one returns at once, so later hosts are not
                    // probed.
                    ServerInfo serverInfo = parseServerInfo(reply);
                    if (serverInfo != null) {
                        Logger2.info(strings[2], new StringBuilder(strings[38]).append(host).toString());
                        AppInfo.markDiscovered();
                        return serverInfo;
                    }
                    Logger2.alert(strings[2], new StringBuilder(strings[43]).append(host).toString());
                }
            }
            return null;
        } catch (AssertionError e) {
            Logger2.trace(strings[2], new StringBuilder(strings[47]).append(host).toString(), e);
            return null;
        } catch (Exception e) {
            Logger2.trace(strings[2], new StringBuilder(strings[47]).append(host).toString(), e);
            return null;
        } finally {
            // Runs on every return path, including the early return from inside the loop, so the
            // socket opened for probing is always released.
            if (socket != null) {
                try {
                    socket.close();
                } catch (AssertionError e) {
                    Logger2.error(strings[2], new StringBuilder(strings[39]).append(e.toString()).toString());
                }
            }
        }
    }

    /**
     * Builds a ServerInfo from one response string by reading the main address and the alternates.
     * It returns null when ServerInfo reports itself invalid or when parsing throws, so callers
     * only ever get a usable object or null.
     */
    private static ServerInfo parseServerInfo(String response) {
        try {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.parseAddress(response);
            serverInfo.parseAlternates(response);
            if (!serverInfo.isInvalid()) {
                return serverInfo;
            }
        } catch (Exception e) {
            Logger2.trace(strings[2], strings[3], e);
        }
        return null;
    }

    /**
     * Maps a login result code to a side effect. Codes 1005, 1006 and 1009 notify through
     * DeviceInfo and clear the session, 1008 and 10001 only notify, and 1007 and any other code
     * are only logged. logError adds the fatal log line and the ErrorMessages text but does not
     * change the action taken.
     */
    public static void handleErrorCode(Context context, int code, boolean logError) {
        if (logError) {
            Logger2.fatal(strings[2], new StringBuilder(strings[13]).append(code).toString());
            String message = ErrorMessages.getMessage(code);
            if (!TextUtils.isEmpty(message)) {
                Logger2.alert(strings[2], new StringBuilder(strings[4]).append(message).toString());
            }
        }
        String appKey = DeviceConfig.getAppKey();
        if (1006 == code) {
            DeviceInfo.notifyError(context, new StringBuilder(strings[11]).append(Config.SDK_NAME).append(strings[7]).toString(), -1);
            clearSession();
        } else if (1007 == code) {
            Logger2.notice(strings[2], strings[8]);
        } else if (1005 == code) {
            DeviceInfo.notifyError(context,
                    new StringBuilder(strings[11]).append(Config.SDK_NAME).append(strings[9]).append(appKey).append(strings[12]).toString(),
                    -1);
            clearSession();
        } else if (1009 == code) {
            DeviceInfo.notifyError(context, new StringBuilder(strings[6]).append(appKey).append(strings[14]).toString(), -1);
            clearSession();
        } else if (1008 == code) {
            DeviceInfo.notifyError(context, new StringBuilder(strings[6]).append(appKey).append(strings[15]).toString(), -1);
        } else if (10001 == code) {
            DeviceInfo.notifyError(context, strings[10], -1);
        } else {
            Logger2.notice(strings[2], new StringBuilder(strings[5]).append(code).toString());
        }
    }

    /**
     * Stores a new service type and broadcasts a Bundle with one flag, which is true only when the
     * type's enum name equals table entry 67. Calling it with the current type returns early, so
     * no repeated action is sent.
     */
    public static void setServiceType(Context context, ServiceType serviceType) {
        Logger2.trace(strings[2], strings[68]);
        if (serviceType == DeviceConfig.getServiceType()) {
            Logger2.verbose(strings[2], new StringBuilder(strings[69]).append(serviceType).toString());
            return;
        }
        DeviceConfig.setServiceType(serviceType);
        Bundle bundle = new Bundle();
        bundle.putBoolean(strings[66], serviceType.name().equals(strings[67]));
        DeviceInfo.sendAction(context, strings[65], bundle);
    }

    /**
     * Puts value into the message's Bundle under a fixed key and sends it at once through
     * sendToTarget. Nothing here delays it, and the message must already have a target Handler.
     */
    public static void sendDelayedMessage(Message message, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(strings[64], value);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Reports AppInfo's active flag unchanged.
     */
    public static boolean isActive() {
        return AppInfo.isActive();
    }

    /**
     * Builds the login packet, sends it, reads one reply and returns true only for a login
     * response with code 0. The layout is a u16 length, type 13, a zero byte, the request id, the
     * session id, eight zero bytes, length-prefixed key, device name and version, a zero byte, the
     * channel and one sequence byte. It returns false on encode failure, a -991 send, an empty
     * read, an unparseable reply or a nonzero code, which goes to handleErrorCode.
     */
    public static boolean sendLoginRequest(Context context, long connection) {
        byte[] buffer = new byte[128];
        String key = ClientInfo.getInstance().getKey();
        String deviceName = ClientInfo.getInstance().getDeviceName();
        String versionName = ClientInfo.getInstance().getVersionName();
        String channel = ClientInfo.getInstance().getChannel();
        // The sequence is read here for the log and the packet, and nextSequence is called only
        // after it has been taken.
        short sequence = PushStateManager.getInstance().peekSequence();
        Logger2.debug(strings[2],
                new StringBuilder(strings[61]).append(key).append(strings[52]).append(deviceName).append(strings[53]).append(versionName).append(strings[56]).append(channel).append(strings[48]).append(sequence).toString());
        long requestId = AppInfo.nextRequestId();
        // A random non-negative session id is recorded through SessionHolder before the packet
        // goes out.
        int sessionId = Math.abs(new Random().nextInt());
        SessionHolder.setPendingSessionId(sessionId);
        OutputDataUtil outputDataUtil = new OutputDataUtil(20480);
        outputDataUtil.writeU16(0);
        outputDataUtil.writeU8(13);
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU64(requestId);
        outputDataUtil.writeU32(sessionId);
        outputDataUtil.writeU64(0L);
        // The strings are written with the platform default charset and a length prefix; a null
        // key, device name, version or channel would throw NullPointerException here.
        outputDataUtil.writeByteArrayincludeLength(key.getBytes());
        outputDataUtil.writeByteArrayincludeLength(deviceName.getBytes());
        outputDataUtil.writeByteArrayincludeLength(versionName.getBytes());
        outputDataUtil.writeU8(0);
        outputDataUtil.writeByteArrayincludeLength(channel.getBytes());
        PushStateManager.getInstance().nextSequence();
        outputDataUtil.writeU8(sequence);
        // Replaces the leading u16 placeholder with the number of bytes written so far; for
        // example, if current() returns 60, the first two bytes are overwritten with 60.
        outputDataUtil.writeU16At(outputDataUtil.current(), 0);
        byte[] encoded = PacketEncoder.encode(outputDataUtil.toByteArray(), 0);
        if (encoded == null) {
            return false;
        }
        // Only -991 from SendData counts as a send failure here; any other return value moves on
        // to waiting for the reply.
        if (Protocol.SendData(connection, encoded, 0) == -991) {
            return false;
        }
        // The reply is read into the 128-byte buffer, and a return of zero or less is treated as
        // no reply.
        int receivedLength = Protocol.RecvPush(connection, buffer, 30);
        if (receivedLength <= 0) {
            Logger2.fatal(strings[2], new StringBuilder(strings[59]).append(receivedLength).toString());
            return false;
        }
        JResponse response = ResponseParser.parse(buffer);
        if (response == null) {
            Logger2.error(strings[2], strings[62]);
            return false;
        }
        Logger2.debug(strings[2], response.toString());
        if (response.getCommand() != 0) {
            Logger2.error(strings[2], strings[49]);
            return false;
        }
        // The cast relies on the parser returning a LoginResponse for command 0; any other type
        // with that command would throw ClassCastException.
        LoginResponse loginResponse = (LoginResponse) response;
        int code = loginResponse.code;
        AppInfo.saveLoginCode(code);
        ResultTracker.getInstance().recordLoginCode(code);
        if (code == 0) {
            long juid = loginResponse.getJuid();
            String loginData = loginResponse.getLoginData();
            String registrationId = loginResponse.getRegistrationId();
            String deviceId = loginResponse.getDeviceId();
            Logger2.info(strings[2],
                    new StringBuilder(strings[57]).append(juid).append(strings[54]).append(registrationId).append(strings[58]).append(deviceId).toString());
            Logger2.verbose(strings[2], new StringBuilder(strings[51]).append(loginData).toString());
            // A blank registration id or a juid of 0 is only logged as fatal; the values are still
            // saved and the method still returns true.
            if (StringUtils2.isBlank(registrationId) || 0L == juid) {
                Logger2.fatal(strings[2], strings[50]);
            }
            DeviceInfo.saveDeviceId(context, deviceId);
            DeviceConfig.saveLoginResult(juid, loginData, registrationId, deviceId);
            DeviceInfo.putString(context, strings[60], strings[55], registrationId);
            return true;
        }
        handleErrorCode(context, code, true);
        return false;
    }

    /**
     * Returns true once some host accepts the connection. With no ServerInfo, it first tries the
     * last saved host, then connectToServers. Otherwise it tries the ServerInfo's main host, then
     * each alternate in order, and finally connectToServers; the synchronized lock keeps two
     * callers from dialing at once.
     */
    public static synchronized boolean connect(ConnectionTask task, long connection, ServerInfo serverInfo) {
        if (serverInfo == null) {
            String host = AppInfo.getLastHost();
            int port = AppInfo.getLastPort();
            // The saved port is used as returned even when it is 0; only a null host skips this
            // direct attempt.
            if (host != null) {
                Logger2.trace(strings[2], new StringBuilder(strings[84]).append(host).append(strings[75]).append(port).toString());
                if (connectToHost(task, connection, host, port) == 0) {
                    return true;
                }
            }
            return connectToServers(task, connection) == 0;
        }
        String host = serverInfo.getHost();
        int port = serverInfo.getPort();
        Logger2.trace(strings[2], new StringBuilder(strings[85]).append(host).append(strings[75]).append(port).toString());
        int result;
        // A null host or port 0 is not dialed and counts as a failure, so the alternates are tried
        // next.
        if (host != null && port != 0) {
            result = connectToHost(task, connection, host, port);
        } else {
            result = -1;
            Logger2.alert(strings[2], strings[82]);
        }
        if (result != 0) {
            Iterator<String> iterator = serverInfo.getAlternateHosts().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                host = iterator.next();
                // The alternate ports are read by the same index as the hosts, so the port list
                // must be at least as long as the host list or get throws.
                port = serverInfo.getAlternatePorts().get(index);
                Logger2.trace(strings[2],
                        new StringBuilder(strings[83]).append(host).append(strings[75]).append(port).append(strings[87]).append(index).toString());
                result = connectToHost(task, connection, host, port);
                if (result == 0) {
                    break;
                }
                index++;
            }
        }
        // host and port hold whichever attempt succeeded last, main or alternate, so that is the
        // pair saved for the next call.
        if (result == 0) {
            AppInfo.saveLastServer(host, port);
            Logger2.info(strings[2], new StringBuilder(strings[72]).append(host).append(strings[75]).append(port).toString());
            return true;
        }
        // result is always nonzero at this point, so the ternary always calls connectToServers,
        // which saves its own successful host itself.
        if ((result != 0 ? connectToServers(task, connection) : result) == 0) {
            return true;
        }
        Logger2.alert(strings[2], strings[86]);
        return false;
    }

    /**
     * Lays out the fixed 128-byte UDP probe. Bytes 0 and 1 are zero, then come the prefixed device
     * key at 2, the operator code at 34, the low 31 bits of juid at 38, the app key at 42, table
     * entry 0 at 92 and a zero int at 102.
     */
    private static byte[] buildProbePacket(Context context, String appKey, long juid) {
        String deviceKey = DeviceInfo.getDeviceKey(context);
        // The result is cast to TelephonyManager, so table entry 1 must name that system service;
        // a null manager throws inside the try, which leaves the operator empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(strings[1]);
        String networkOperator;
        try {
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
            networkOperator = "";
        }
        String prefixedKey = PushStateManager.getInstance().getProbePrefix() + deviceKey;
        int operatorCode = 0;
        try {
            // The operator string is parsed as a decimal number; for example, "12345" gives 12345,
            // while an empty or non-numeric string throws, is ignored and leaves 0.
            operatorCode = Integer.valueOf(networkOperator);
        } catch (Exception e) {
        }
        byte[] packet = new byte[128];
        System.arraycopy(new byte[2], 0, packet, 0, 2);
        ProtocolUtil.fillStringData(packet, prefixedKey, 2);
        ProtocolUtil.fillIntData(packet, operatorCode, 34);
        // Masking with 2147483647 keeps the low 31 bits; for example, juid 4294967301 (2^32 + 5)
        // becomes 5. The round trip through a String gives back the same int.
        ProtocolUtil.fillIntData(packet, Integer.parseInt("" + ((int) (juid & 2147483647L))), 38);
        // Keys longer than 50 characters are cut to their first 49 characters, so a 60-character
        // key is written as 49 characters; keys of 50 characters or fewer are written whole.
        if (appKey.length() > 50) {
            appKey = appKey.substring(0, 49);
        }
        ProtocolUtil.fillStringData(packet, appKey, 42);
        ProtocolUtil.fillStringData(packet, strings[0], 92);
        ProtocolUtil.fillIntData(packet, 0, 102);
        return packet;
    }

    /**
     * Sends one heartbeat and returns the server's code, or -1 for an unusable reply or a 10000
     * code; transport failures return LogPush's own code. Each path that gets that far ends with a
     * ConnectionStats report whose last argument stays 1 except for codes other than 10000 that
     * came in a parsed reply. On code 0, the session id and interval are stored and broadcast.
     */
    public static int sendHeartbeat(Context context, long connection) {
        byte[] buffer = new byte[128];
        long juid = DeviceConfig.getJuid();
        String token = StringUtils2.emptyIfNull(DeviceConfig.getToken());
        String appKey = DeviceConfig.getAppKey();
        SdkVersionStore.getInstance();
        String version = SdkVersionStore.getSdkVersion(SdkType.JCORE.name(), "");
        // Each SDK version is turned into an int by DeviceInfo.parseVersion, and a missing or
        // empty version becomes 0.
        int coreVersion = !TextUtils.isEmpty(version) ? DeviceInfo.parseVersion(version) : 0;
        SdkVersionStore.getInstance();
        version = SdkVersionStore.getSdkVersion(SdkType.JANALYTICS.name(), "");
        int analyticsVersion = !TextUtils.isEmpty(version) ? DeviceInfo.parseVersion(version) : 0;
        SdkVersionStore.getInstance();
        version = SdkVersionStore.getSdkVersion(SdkType.JSHARE.name(), "");
        int shareVersion = !TextUtils.isEmpty(version) ? DeviceInfo.parseVersion(version) : 0;
        SdkVersionStore.getInstance();
        version = SdkVersionStore.getSdkVersion(SdkType.JPUSH.name(), "");
        int pushVersion = !TextUtils.isEmpty(version) ? DeviceInfo.parseVersion(version) : 0;
        byte networkFlag = ClientInfo.getInstance().getNetworkFlag(context);
        Logger2.info(strings[2],
                new StringBuilder(strings[24]).append(juid).append(strings[23]).append(appKey).append(strings[34]).append(coreVersion).append(strings[17]).append(pushVersion).append(strings[30]).append(analyticsVersion).append(strings[25]).append(shareVersion).append(strings[21]).append(networkFlag).toString());
        long startTime = System.currentTimeMillis();
        // The sequence is advanced and its new value is taken in one call, unlike
        // sendLoginRequest, which reads first and advances afterwards.
        short sequence = PushStateManager.getInstance().nextSequence();
        Logger2.debug(strings[2], new StringBuilder(strings[29]).append(juid).append(strings[22]).append(sequence).toString());
        long requestId = AppInfo.nextRequestId();
        // The versions are widened to long for writeU32 and are written in push, analytics, share,
        // core order, which differs from the order in which they were read.
        long coreValue = coreVersion;
        long pushValue = pushVersion;
        long analyticsValue = analyticsVersion;
        long shareValue = shareVersion;
        OutputDataUtil outputDataUtil = new OutputDataUtil(20480);
        // The layout is a u16 length, type 17, the byte 1, the request id, a zero u32, the juid,
        // the byte 97, a zero byte, a zero u16, the token, four version u32s, the app key, a zero
        // byte, the sequence and the network flag.
        outputDataUtil.writeU16(0);
        outputDataUtil.writeU8(17);
        int reportFlag = 1;
        outputDataUtil.writeU8(1);
        outputDataUtil.writeU64(requestId);
        outputDataUtil.writeU32(0L);
        outputDataUtil.writeU64(juid);
        outputDataUtil.writeU8(97);
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU16(0);
        outputDataUtil.writeByteArrayincludeLength(token.getBytes());
        outputDataUtil.writeU32(pushValue);
        outputDataUtil.writeU32(analyticsValue);
        outputDataUtil.writeU32(shareValue);
        outputDataUtil.writeU32(coreValue);
        outputDataUtil.writeByteArrayincludeLength(appKey.getBytes());
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU8(sequence);
        outputDataUtil.writeU8(networkFlag);
        outputDataUtil.writeU16At(outputDataUtil.current(), 0);
        // Encoded with mode 1, while login uses 0; a null or empty result returns -1 before
        // anything is sent or reported.
        byte[] encoded = PacketEncoder.encode(outputDataUtil.toByteArray(), 1);
        if (encoded == null) {
            return -1;
        }
        if (encoded.length <= 0) {
            return -1;
        }
        int logPush = Protocol.LogPush(connection, buffer, encoded, 0);
        long endTime = System.currentTimeMillis();
        // Only 0 and 9999 from LogPush are treated as having a reply in buffer; any other value
        // skips parsing and is reported and returned as is.
        if (logPush == 0 || logPush == 9999) {
            JResponse response = ResponseParser.parse(buffer);
            HeartbeatResponse heartbeatResponse = response instanceof HeartbeatResponse ? (HeartbeatResponse) response : null;
            if (heartbeatResponse == null) {
                Logger2.alert(strings[2], new StringBuilder(strings[33]).append(logPush).append(strings[19]).toString());
                ConnectionStats.report(context, logPush, endTime - startTime, 1);
                return -1;
            }
            Logger2.debug(strings[2], heartbeatResponse.toString());
            // From here on, logPush holds the heartbeat's own result code rather than the
            // transport code.
            logPush = heartbeatResponse.code;
            ResultTracker.getInstance().recordHeartbeatCode(logPush);
            if (logPush == 0) {
                int sid = heartbeatResponse.getSid();
                // The interval arrives in seconds and is stored in milliseconds; for example, 240
                // becomes 240000.
                long interval = heartbeatResponse.getIntervalSeconds() * 1000L;
                DeviceConfig.setSessionId(sid);
                AppInfo.setHeartbeatInterval(interval);
                Logger2.info(strings[2], new StringBuilder(strings[18]).append(sid).append(strings[20]).append(interval).toString());
                Logger2.trace(strings[2], strings[32]);
                try {
                    Bundle bundle = new Bundle();
                    JSONObject jSONObject = new JSONObject();
                    // The broadcast carries the interval and the time it was received, so a
                    // receiver can work out when the next heartbeat is due.
                    jSONObject.put(strings[36], interval);
                    jSONObject.put(strings[35], System.currentTimeMillis());
                    bundle.putString(strings[26], jSONObject.toString());
                    DeviceInfo.sendAction(context, strings[37], bundle);
                } catch (JSONException e) {
                    Logger2.warn(strings[2], new StringBuilder(strings[27]).append(e.getMessage()).toString());
                }
                reportFlag = 0;
            } else if (logPush == 10000) {
                Logger2.alert(strings[2], new StringBuilder(strings[31]).append(logPush).toString());
                logPush = -1;
            } else {
                Logger2.alert(strings[2], new StringBuilder(strings[28]).append(ErrorMessages.getMessage(logPush)).toString());
                reportFlag = 0;
            }
        } else {
            Logger2.alert(strings[2], new StringBuilder(strings[33]).append(logPush).toString());
        }
        ConnectionStats.report(context, logPush, endTime - startTime, reportFlag);
        return logPush;
    }

    /**
     * Resolves host on a DnsResolver thread and waits at most 3000 ms. It returns whatever
     * getAddress reports after the wait; a timed-out join does not stop the thread. An interrupted
     * wait or any other exception returns null, which callers treat as unresolvable.
     */
    private static InetAddress resolveHost(String host) {
        DnsResolver dnsResolver = new DnsResolver(host);
        try {
            dnsResolver.start();
            dnsResolver.join(3000L);
            return dnsResolver.getAddress();
        } catch (InterruptedException e) {
            Logger2.error(strings[2], strings[63]);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public entry that logs and lets AppInfo reset session state.
     */
    public static void resetSession() {
        Logger2.debug(strings[2], strings[70]);
        AppInfo.resetSession();
    }

    /**
     * Used by handleErrorCode for codes 1005, 1006 and 1009 to drop session state through
     * AppInfo.clearSession.
     */
    private static void clearSession() {
        Logger2.debug(strings[2], strings[16]);
        AppInfo.clearSession();
    }
}
