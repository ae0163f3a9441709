package com.torsalio.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        int week = c.get(java.util.Calendar.WEEK_OF_YEAR), month = c.get(java.util.Calendar.MONTH);
        // A week that spans the new year counts in the year it is numbered in: late December in week 1 is next year's.
        int year = c.get(java.util.Calendar.YEAR) + (week == 1 && month == java.util.Calendar.DECEMBER ? 1 : week > 50 && month == java.util.Calendar.JANUARY ? -1 : 0);
        return year * 100 + week;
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

    public static void setText(TextView view, String text) {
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
    public static void setContentFitsSystemWindows(boolean statusBarEnabled, Activity activity) {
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

    /** Times (milliseconds) as the lists show them. */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** A text to show: null as "". */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /** A date (milliseconds) to show, "" when there is none. */
    public static String formatText(long time) {
        return time == 0 ? "" : formatDate(time);
    }

    /** The name of a security of the code table, or "". */
    public static String getStockName(int market, int securityId) {
        com.torsalio.model.Model.SecurityInfo info = com.torsalio.app.App.getInstance().getSecurityInfo(market, securityId);
        return info == null ? "" : info.name;
    }

    /** A date (milliseconds) as "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** An amount in red, as HTML. */
    public static String formatHtml(String text) {
        return "<font color='red'>" + text + "</font>";
    }

    public static String toHtml(String text) {
        return formatHtml(text);
    }

    /** The last four digits of a card number. */
    public static String getTail(String number) {
        return number == null || number.length() <= 4 ? (number == null ? "" : number) : number.substring(number.length() - 4);
    }

    public static String getTailNumber(String number) {
        return getTail(number);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Text with something other than white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A form's number or code: letters and digits only. */
    public static boolean isValid(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /** A nickname with inner runs of white space made one space. */
    public static String normalize(String s) {
        return s.trim().replaceAll("\\s+", " ");
    }

    /** A password as the services store it: its MD5 digest in hex. */
    public static String encrypt(String pass) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(pass.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean validatePhone(Context context, String phone) {
        return checkPhone(context, phone);
    }

    /** When the last SMS code was asked for (ms), 0 if never. */
    public static long getCheckCodeTime() {
        return Long.parseLong("0" + readSetting("CHECK_CODE_TIME"));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Seconds of the 60-second wait for a new SMS code left at now. */
    public static int getCountdownLeft(long sentTime, long now) {
        long left = 60 - (now - sentTime) / 1000;
        return sentTime <= 0 || now < sentTime || left <= 0 ? 0 : (int) left;
    }

    public static String readValue(String key) {
        return readSetting(key);
    }

    public static void writeValue(String key, String value) {
        saveSetting(key, value);
    }

    /** A phone number with its middle four digits hidden: 139****0001. */
    public static String maskPhone(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void hideArrow(android.widget.ImageView arrow) {
        hideView(arrow);
    }

    /** The way a profile row's text was signed in: 1 by phone (a number), 4 by QQ otherwise. */
    public static int getLoginType(String info) {
        return info != null && info.matches("1\\d{10}") ? 1 : 4;
    }

    public static void setOfficialIcon(android.widget.ImageView icon) {
        icon.setImageResource(com.belvolor.stock.activity.R.drawable.icon_official);
    }

    public static void setGrassRootIcon(android.widget.ImageView icon) {
        icon.setImageResource(com.belvolor.stock.activity.R.drawable.icon_grass_root);
    }

    public static boolean isUrl(String s) {
        return s != null && s.matches("(?i)(https?|file)://\\S+");
    }

    /** A width x height picture fitted within maxWidth x maxHeight, keeping its shape; a smaller one keeps its size. */
    public static int[] computeScaledSize(int width, int height, int maxWidth, int maxHeight) {
        double scale = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
        return new int[] { Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)) };
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showKeyboard(android.widget.EditText editText) {
        editText.requestFocus();
        ((android.view.inputmethod.InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);
    }

    /** A post's stock code as shown: in brackets, nothing when it has none. */
    public static String formatStockCode(String code) {
        return code == null || code.length() == 0 ? "" : "(" + code + ")";
    }

    /** A whole number among named values, 0 when it is missing or no number. */
    public static int getInt(java.util.Map<String, String> values, String name) {
        try {
            return Integer.parseInt(values.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setImage(android.widget.ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
