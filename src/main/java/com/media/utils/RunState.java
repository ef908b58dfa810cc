/*
 * Lifecycle states a task thread moves through.
 */
package com.media.utils;

/**
 * 工作线程的运行状态（TaskThread）
 */
public enum RunState {
    RUN_NONE,
    RUN_STRATE,
    RUN_RUNNING,
    RUN_STOP
}
