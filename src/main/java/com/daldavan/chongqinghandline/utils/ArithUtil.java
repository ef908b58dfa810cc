/*
 * Multiplies and divides doubles through BigDecimals built from their decimal strings, so mul(0.1,
 * 3) gives 0.3 rather than 0.30000000000000004.
 */
package com.daldavan.chongqinghandline.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算
 */
public class ArithUtil {

    private static final int DEF_DIV_SCALE = 10;

    private ArithUtil() {
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * The quotient is rounded half-up to ten decimals, so div(1, 3) gives 0.3333333333. A zero
     * divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
