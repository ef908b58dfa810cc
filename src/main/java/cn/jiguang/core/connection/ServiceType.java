package cn.jiguang.core.connection;

/** How the push service runs; LoginHelper.setServiceType broadcasts a change. */
public enum ServiceType {
    DEFAULT
}
