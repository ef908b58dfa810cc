/*
 * Decides by substring match on Build.MODEL whether auto focus should replace continuous focus; a
 * null model or any model outside the list gives false.
 */
package com.bralefen.sdk.live.support;

import android.os.Build;

/**
 * 机型适配：这些机型的连续对焦不可靠，改用自动对焦（与 HdCameraManager 的机型表相同）。
 */
public class DeviceSupport {

    public static boolean preferAutoFocus() {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        if (model.contains("GT-I9505") || model.contains("GT-I9506")
                || model.contains("GT-I9500") || model.contains("SGH-I337")
                || model.contains("SGH-M919") || model.contains("SCH-I545")
                || model.contains("SPH-L720") || model.contains("GT-I9508")
                || model.contains("SHV-E300") || model.contains("SCH-R970")
                || model.contains("SM-N900") || model.contains("LG-D801")) {
            // "SM-N9008" contains "SM-N900" and so matches above; it is excluded here explicitly.
            return !model.contains("SM-N9008");
        }
        return false;
    }
}
