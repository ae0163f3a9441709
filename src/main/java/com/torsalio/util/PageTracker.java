package com.torsalio.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Page statistics (the analytics service is not part of this program: the pages are logged).
 */
public class PageTracker {

    public static void onResume(Activity activity) {
        Logger.log("PageTracker", "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Logger.log("PageTracker", "pause " + activity.getClass().getSimpleName());
    }

    public static void onActivityCreated(Activity activity) {
        Logger.log("PageTracker", "create " + activity.getClass().getSimpleName());
    }

    public static void onAppExit(Activity activity) {
        Logger.log("PageTracker", "exit from " + activity.getClass().getSimpleName());
    }

    /** A share page opened: its content goes with the share and is logged. */
    public static void trackShare(Activity activity, UMSocialService service, String content) {
        service.setShareContent(content == null ? "" : content);
        Logger.log("PageTracker", "share from " + activity.getClass().getSimpleName() + ": " + content);
    }
}
