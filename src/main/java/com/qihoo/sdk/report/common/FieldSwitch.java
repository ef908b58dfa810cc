package com.qihoo.sdk.report.common;

import com.qihoo.sdk.report.support.ReportUtils;

/**
 * 字段采集开关：第i位为1时采集第i个字段（0 mo, 1 op, 2 co, 3 bo, 4 br, 5 mf, 6 u, 7 ma, 8 tag,
 * 9 im, 10 la, 13 cp, 14 lo, 15 lt, 18 bid）。
 */
public class FieldSwitch {
    private final long flags;

    public FieldSwitch(long flags) {
        this.flags = flags;
    }

    public boolean isEnabled(int index) {
        return ReportUtils.isBitSet(flags, index);
    }
}
