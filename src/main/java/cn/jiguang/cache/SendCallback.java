package cn.jiguang.cache;

/**
 * Told how a report send ended: 0 when the endpoint took it (HTTP 200), -1 otherwise.
 * ReportCacheManager.sendArray calls onResult; the report classes implement onComplete
 * (through the two same-named interfaces of cn.jiguang.common.cache and cn.jiguang.core.cache).
 */
public interface SendCallback {
    void onComplete(int code);

    default void onResult(int code) {
        onComplete(code);
    }
}
