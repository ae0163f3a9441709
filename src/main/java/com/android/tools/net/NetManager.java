/*
 * Keeps process-wide counters of sent and received bytes, which HttpConnector adds to. The getters
 * return the raw totals or formatted KB strings.
 */
package com.android.tools.net;

public class NetManager {
    static long totalIntDataSize = 0;

    static long totalOutDataSize = 0;

    public static String getTotalNetDataSizeInString() {
        long total = totalOutDataSize + totalIntDataSize;
        return netDataSizeToString(total);
    }

    public static String getOutNetDataSizeInString() {
        return netDataSizeToString(totalOutDataSize);
    }

    public static String getInNetDataSizeInString() {
        return netDataSizeToString(totalIntDataSize);
    }

    public static long getTotalNetDataSize() {
        return totalOutDataSize + totalIntDataSize;
    }

    public static long getOutNetDataSize() {
        return totalOutDataSize;
    }

    public static long getInNetDataSize() {
        return totalIntDataSize;
    }

    /**
     * Divides by 1000 and truncates to two decimals: 1536 bytes gives tempValue 153, so 1 and 53
     * make "1.53 KB"; 1024 bytes gives "1.02 KB".
     */
    private static String netDataSizeToString(long value) {
        long tempValue = (value / 10);
        long bd = tempValue / 100;
        long ad = tempValue % 100;
        return (bd + "." + (ad < 10 ? "0" + ad : String.valueOf(ad)) + " KB");
    }
}
