package cn.jiguang.core.cache;

/** The report send callback under the name ReportCallback uses: the same interface as cn.jiguang.cache.SendCallback. */
public interface SendCallback extends cn.jiguang.cache.SendCallback {
}
