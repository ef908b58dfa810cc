package cn.jiguang.device;

/** Where DeviceInfo.getDeviceUniqueId found the id (DeviceInfo.sourceType holds the value minus one). */
final class IdSource {
    static final int CACHE = 1;
    static final int SETTINGS = 2;
    static final int EXTERNAL_FILE = 3;
    static final int GENERATED = 4;

    private IdSource() {
    }
}
