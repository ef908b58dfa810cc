/*
 * Performs the same bit checks as its parent and adds nothing except this package's type name.
 */
package com.qihoo.sdk.report.config;

/**
 * 存储按字段过滤时使用的开关，与 common.FieldSwitch 相同。
 */
public class FieldSwitch extends com.qihoo.sdk.report.common.FieldSwitch {

    public FieldSwitch(long flags) {
        super(flags);
    }
}
