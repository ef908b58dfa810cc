/*
 * Holds a decoded login answer. The constructor puts the result code into the inherited code field
 * and keeps the body's juid, password string, registration id and device id as given.
 */
package cn.jiguang.core.protocol.message;

import cn.jiguang.api.JResponse;

/** Login answer (command 0): code, then juid, password, registration id and device id. */
public class LoginResponse extends JResponse {
    private long loginJuid;
    private String loginData;
    private String registrationId;
    private String deviceId;

    public LoginResponse(int version, int command, long rid, int sid, long juid, int code, long loginJuid,
                         String loginData, String registrationId, String deviceId) {
        super(version, command, rid, sid, juid);
        this.code = code;
        this.loginJuid = loginJuid;
        this.loginData = loginData;
        this.registrationId = registrationId;
        this.deviceId = deviceId;
    }

    /**
     * Returns the juid from the login body, which is kept apart from the header juid stored in
     * JResponse.
     */
    public long getJuid() {
        return loginJuid;
    }

    public String getLoginData() {
        return loginData;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
