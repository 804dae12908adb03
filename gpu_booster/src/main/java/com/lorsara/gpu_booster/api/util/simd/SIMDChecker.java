package com.lorsara.gpu_booster.api.util.simd;

import com.lorsara.gpu_booster.api.util.SIMDUtil;

/**
 * Answers whether the Vector API can be used, through SIMDUtil's probe, and whether the warning
 * about its absence may still be shown.
 */
public class SIMDChecker {

    private static boolean CAN_SHOW_WARN = true;

    public static boolean hasSIMD() {
        try {
            return SIMDUtil.hasSIMD();
        } catch (NoClassDefFoundError e) {
            // SIMDUtil cannot even load without the Vector API.
            return false;
        }
    }

    public static boolean canShowWarn() {
        return CAN_SHOW_WARN && !hasSIMD();
    }

    public static void setCanShowWarn(boolean canShowWarn) {
        CAN_SHOW_WARN = canShowWarn;
    }
}
