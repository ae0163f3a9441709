package com.torsalio.util;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * The tinted status and navigation bars of a screen.
 */
public class StatusBarHelper extends SystemBarTintManager {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** With the tints set: the screen's content leaves room for the tinted status bar. */
    public void apply() {
        StringUtils.setContentFitsSystemWindows(true, activity);
    }
}
