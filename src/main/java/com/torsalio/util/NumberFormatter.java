package com.torsalio.util;

import java.util.Locale;

/**
 * Prices as the screens show them: two decimals.
 */
public class NumberFormatter {

    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A value in a DecimalFormat pattern, e.g. "0.00". */
    public static String format(String pattern, double value) {
        return new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
