package com.torsalio.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices as the screens show them: two decimals.
 */
public class NumberFormatter {

    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A value in a DecimalFormat pattern such as "0.00" or "0". */
    public static String format(String pattern, double value) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
