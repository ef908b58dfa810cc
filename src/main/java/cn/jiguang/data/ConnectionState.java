package cn.jiguang.data;

/** The device identifiers (IMEI, ANDROID_ID, MAC) last recorded with the registration; DeviceInfo.validateAppConfig compares them with the current ones. */
public class ConnectionState {
    private final String imei;
    private final String secureId;
    private final String mac;

    public ConnectionState(String imei, String secureId, String mac) {
        this.imei = imei;
        this.secureId = secureId;
        this.mac = mac;
    }

    public boolean isEmpty() {
        return (imei == null || imei.length() == 0) && (secureId == null || secureId.length() == 0) && (mac == null || mac.length() == 0);
    }

    public String getImei() {
        return imei;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getMac() {
        return mac;
    }
}
