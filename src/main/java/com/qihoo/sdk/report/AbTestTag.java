package com.qihoo.sdk.report;

/**
 * A/B测试的分组标签，事件和页面记录的 "ab"。
 */
public enum AbTestTag {
}
