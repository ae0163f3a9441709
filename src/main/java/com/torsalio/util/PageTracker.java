package com.torsalio.util;

import android.app.Activity;

/**
 * Page statistics (the analytics service is not part of this program: the pages are logged).
 */
public class PageTracker {

    public static void a(Activity activity) {
        Logger.log("PageTracker", "resume " + activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        Logger.log("PageTracker", "pause " + activity.getClass().getSimpleName());
    }

    public static void onActivityCreated(Activity activity) {
        Logger.log("PageTracker", "create " + activity.getClass().getSimpleName());
    }

    public static void onAppExit(Activity activity) {
        Logger.log("PageTracker", "exit from " + activity.getClass().getSimpleName());
    }
}
