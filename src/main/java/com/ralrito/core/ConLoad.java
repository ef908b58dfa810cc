/*
 * createContext stores the config, sets the loaded flag and returns 0, ignoring its log arguments;
 * EndLoad only clears the flag.
 */
package com.ralrito.core;

/**
 * 媒体引擎的全局上下文（ContextManager 引用计数管理）。原实现在 native 库里；
 * 这里是替身：记下配置，建立总是成功。
 */
public class ConLoad {

    private String config;
    private boolean loaded;

    public int createContext(String config, int logStyle, String logDir, int logCache) {
        this.config = config;
        this.loaded = true;
        return 0;
    }

    public void EndLoad() {
        loaded = false;
    }
}
