package com.torsalio.util;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * The tinted status and navigation bars of a screen.
 */
public class StatusBarHelper extends SystemBarTintManager {

    public StatusBarHelper(Activity activity) {
        super(activity);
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
}
