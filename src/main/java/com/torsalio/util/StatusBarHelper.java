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

    /** Tints the status bar. */
    public void a(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }

    /** Tints the navigation bar. */
    public void b(boolean enabled) {
        setNavigationBarTintEnabled(enabled);
    }

    public void a(int color) {
        setTintColor(color);
    }

    /** With the tints set: the screen's content leaves room for the tinted status bar. */
    public void apply() {
        StringUtils.a(true, activity);
    }
}
