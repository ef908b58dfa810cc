package cn.jiguang.common.cache;

/** The report send callback under the name UploadThread uses: the same interface as cn.jiguang.cache.SendCallback. */
public interface SendCallback extends cn.jiguang.cache.SendCallback {
}
