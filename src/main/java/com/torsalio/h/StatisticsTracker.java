package com.torsalio.h;

import android.app.Activity;

import com.torsalio.util.Logger;

/**
 * Usage statistics (the analytics service is not part of this program: the sessions are logged).
 */
public class StatisticsTracker {

    public static void onResume(Activity activity) {
        Logger.log("StatisticsTracker", "session resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Logger.log("StatisticsTracker", "session pause " + activity.getClass().getSimpleName());
    }
}
