package com.torsalio.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torsalio.app.App;

/**
 * Log lines and short messages to the user.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A short tip to the user. */
    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(String msg) {
        showToast(App.getInstance(), msg);
    }
}
