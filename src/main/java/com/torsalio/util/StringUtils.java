package com.torsalio.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text, view and small-file helpers. Settings (push switches, the saved login id) are small text
 * files in the root folder, one per key, so the background service reads what the screens write.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a number other than 0; empty or non-numeric text counts as 0. */
    public static boolean isNonZero(String s) {
        return !"0".equals(toIntString(s));
    }

    /** The text itself when it is a whole number, else "0". */
    public static String toIntString(String s) {
        return s != null && s.trim().matches("-?\\d{1,9}") ? s.trim() : "0";
    }

    /** An 11-digit mobile number starting with 1; otherwise the user is told so. */
    public static boolean checkPhone(Context context, String phone) {
        if (phone != null && phone.matches("1\\d{10}")) {
            return true;
        }
        Logger.showToast(context, context.getString(com.belvolor.stock.activity.R.string.phone_err));
        return false;
    }

    public static int toLoginType(int type) {
        return type;
    }

    /** A change range such as "+1.23%" or "-0.50%" as HTML, red when it rises, green when it falls. */
    public static String formatRange(String range) {
        if (isEmpty(range)) {
            return "-";
        }
        String color = range.startsWith("-") ? "#20A040" : range.matches("[+]?0(\\.0*)?%?") ? "#333333" : "#E02020";
        return "<font color=\"" + color + "\">" + range + "</font>";
    }

    /** A date yyyyMMdd as "yyyy-MM-dd" (other numbers as they are). */
    public static String formatDate(long date) {
        String d = String.valueOf(date);
        return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
    }

    /** A security's code as shown: its id in six digits. */
    public static String formatCode(int market, int code) {
        return String.format(java.util.Locale.US, "%06d", code);
    }

    /** A trade time yyyyMMddHHmmss as "MM-dd HH:mm" (shorter numbers as they are). */
    public static String formatTime(long time) {
        String t = String.valueOf(time);
        if (t.length() != 14) {
            return t;
        }
        return t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12);
    }

    /** The week of the year of a date yyyyMMdd, with the year, so weeks of two years differ (e.g. 201523). */
    public static int getWeekOfYear(long date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        c.clear();
        c.set((int) (date / 10000), (int) (date / 100 % 100) - 1, (int) (date % 100));
        return c.get(java.util.Calendar.YEAR) * 100 + c.get(java.util.Calendar.WEEK_OF_YEAR);
    }

    /** A line of the debug log. */
    public static void debugPrint(String text) {
        Logger.debug("StringUtils", text);
    }

    public static void show(View view) {
        showView(view);
    }

    public static void hide(View view) {
        hideView(view);
    }

    public static void setText(android.widget.TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Lets the screen's content leave room for the status bar when the bar is tinted. */
    public static void a(boolean statusBarEnabled, Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(statusBarEnabled);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Makes the root folder that the settings and caches are written to. */
    public static void initialize() {
        new File(BankIconUtil.getRootPath()).mkdirs();
    }

    public static String readSetting(String key) {
        return readFromFile(key);
    }

    public static void saveSetting(String key, String value) {
        BankIconUtil.writeFile(BankIconUtil.getRootPath() + File.separator + key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** A setting file's text, "" when there is none. */
    public static String readFromFile(String name) {
        return readCache(BankIconUtil.getRootPath() + File.separator + name);
    }

    /** A cached file's text by its path, "" when there is none. */
    public static String readCache(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            int n = in.read(data);
            in.close();
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
