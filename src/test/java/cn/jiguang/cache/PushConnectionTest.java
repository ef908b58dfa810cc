/*
 * Runs the client's Protocol calls on connection id 1 against a local PushServer started before
 * each test, with its address given through the jpush.server system property. The first test walks
 * login, saving the login result, heartbeat, alias registration and a server-pushed message. The
 * second checks that a heartbeat from an unknown juid is refused and that a read after the server
 * stops returns -991. The third checks that four client entry points fail inside their classes'
 * static initialisers.
 */
package cn.jiguang.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import cn.jiguang.api.JResponse;
import cn.jiguang.api.utils.OutputDataUtil;
import cn.jiguang.core.Config;
import cn.jiguang.core.protocol.message.HeartbeatResponse;
import cn.jiguang.core.protocol.message.LoginResponse;
import cn.jiguang.core.protocol.message.PushMessage;
import cn.jiguang.core.protocol.message.TagAliasRequest;
import cn.jiguang.core.protocol.message.TagAliasResponse;
import cn.jiguang.core.protocol.message.codec.PacketEncoder;
import cn.jiguang.core.protocol.message.codec.ResponseParser;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.device.FileUtils;
import cn.jiguang.device.SslTrustManager;
import cn.jiguang.service.Protocol;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        // The 290 is the heartbeat interval in seconds that the server answers with, asserted
        // again in the first test.
        server = new PushServer(290);
        server.start();
        // tearDown clears this property, so a later test never inherits this server's address.
        System.setProperty("jpush.server", server.address());
        Config.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Every test opens connection 1, so it is closed before the server goes down.
        Protocol.ClosePush(1L);
        System.clearProperty("jpush.server");
        server.stop();
    }

    /** Header as LoginHelper writes it; the body stays clear because its cipher (CryptoUtils) cannot start. */
    private static byte[] packet(int version, int command, long rid, long juid) {
        // The header is u16 length, u8 version, u8 command, u64 rid, u32 zero, u64 juid:
        // 2+1+1+8+4+8 = 24 bytes.
        OutputDataUtil out = new OutputDataUtil(64);
        out.writeU16(0);
        out.writeU8(version);
        out.writeU8(command);
        out.writeU64(rid);
        out.writeU32(0L);
        out.writeU64(juid);
        // Back-fills the leading u16 with the number of bytes written, which is 24 for this
        // header.
        out.writeU16At(out.current(), 0);
        return out.toByteArray();
    }

    @Test
    public void loginHeartbeatAliasAndPushedMessageOverTheNativeReplacement() throws Exception {
        // the address comes from the setting, as LoginHelper.connect reads it
        assertEquals(0, Protocol.InitPush(1L, AppInfo.getLastHost(), AppInfo.getLastPort()));
        byte[] buffer = new byte[128];

        // Version 13 with juid 0, because the device has no juid before login. RecvPush returns
        // the number of bytes read, so a positive value means a reply arrived.
        assertEquals(0, Protocol.SendData(1L, packet(13, PushServer.CMD_LOGIN, AppInfo.nextRequestId(), 0L), 0));
        assertTrue(Protocol.RecvPush(1L, buffer, 5) > 0);
        LoginResponse login = (LoginResponse) ResponseParser.parse(buffer);
        assertEquals(0, login.code);
        DeviceConfig.saveLoginResult(login.getJuid(), login.getLoginData(), login.getRegistrationId(), login.getDeviceId());
        // Index 0 is this login, the server's only registration in this test.
        assertEquals(server.registrations().get(0).juid, DeviceConfig.getJuid());
        assertEquals(server.registrations().get(0).password, DeviceConfig.getToken());

        // LogPush sends the packet and fills buffer with the reply in one call, so the reply is
        // parsed without a separate RecvPush.
        assertEquals(0, Protocol.LogPush(1L, buffer, packet(17, PushServer.CMD_HEARTBEAT, AppInfo.nextRequestId(), DeviceConfig.getJuid()), 0));
        HeartbeatResponse heartbeat = (HeartbeatResponse) ResponseParser.parse(buffer);
        assertEquals(0, heartbeat.code);
        assertEquals(290, heartbeat.getIntervalSeconds());
        // The server's 290 s becomes 290000 ms here, yet getAlarmInterval reports 290 again.
        AppInfo.setHeartbeatInterval(heartbeat.getIntervalSeconds() * 1000L);
        assertEquals(290L, AppInfo.getAlarmInterval());

        // The request carries the sid from the heartbeat reply. Success is judged from the
        // response and the server's stored alias, not from SendData's return value.
        Protocol.SendData(1L, TagAliasRequest.build(AppInfo.nextRequestId(), heartbeat.getSid(), DeviceConfig.getJuid(), "cqtt42"), 0);
        assertTrue(Protocol.RecvPush(1L, buffer, 5) > 0);
        TagAliasResponse alias = (TagAliasResponse) ResponseParser.parse(buffer);
        assertEquals(0, alias.code);
        assertEquals("cqtt42", server.registrations().get(0).alias);

        long id = server.push("cqtt42", "{\"newsId\":\"7\"}");
        byte[] big = new byte[512];
        // A separate 512-byte buffer leaves room for a pushed message body.
        assertTrue(Protocol.RecvPush(1L, big, 5) > 0);
        PushMessage message = (PushMessage) ResponseParser.parse(big);
        assertEquals(id, message.getMessageId());
        assertEquals("{\"newsId\":\"7\"}", message.getContent());
    }

    @Test
    public void heartbeatFromUnregisteredDeviceIsRefusedAndClosedLinkReports991() throws Exception {
        // Connects with the default host and port rather than the last saved ones.
        assertEquals(0, Protocol.InitPush(1L, AppInfo.getDefaultHost(), AppInfo.getDefaultPort()));
        byte[] buffer = new byte[128];
        // Juid 4242 was never registered with this fresh server.
        assertEquals(0, Protocol.LogPush(1L, buffer, packet(17, PushServer.CMD_HEARTBEAT, 1L, 4242L), 0));
        JResponse response = ResponseParser.parse(buffer);
        assertEquals(PushServer.CODE_UNKNOWN_DEVICE, response.code);
        // The server stops while connection 1 is still open; tearDown's later ClosePush and stop
        // run on the stopped link.
        server.stop();
        assertEquals(-991, Protocol.RecvPush(1L, buffer, 5));
    }

    /**
     * Where the real client stops: classes whose blank string tables break their static initialisers (a class whose
     * initialiser an earlier test in this JVM ran is refused at once, as not initialised).
     */
    @Test
    public void loginCipherAndFileHelpersStopAtBlankStringTables() {
        stopsAtItsInitialiser(LoginHelper::isActive);
        stopsAtItsInitialiser(() -> PacketEncoder.encode(new byte[40], 0));
        stopsAtItsInitialiser(SslTrustManager::new);
        stopsAtItsInitialiser(() -> FileUtils.readLines(new ByteArrayInputStream(new byte[0])));
    }

    /**
     * The first use in this JVM raises ExceptionInInitializerError caused by
     * ArrayIndexOutOfBoundsException; later uses of the same class raise NoClassDefFoundError
     * "Could not initialize class". If use.run returns, fail()'s AssertionError is caught by the
     * last clause and rethrown wrapped, so the test still fails.
     */
    private static void stopsAtItsInitialiser(ThrowingRunnable use) {
        try {
            use.run();
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        } catch (NoClassDefFoundError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not initialize class"));
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }
}
