package com.torsalio.util;

import java.util.Locale;

/**
 * Prices as the screens show them: two decimals.
 */
public class NumberFormatter {

    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
