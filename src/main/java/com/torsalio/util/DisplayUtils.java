package com.torsalio.util;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels with the density of the screen it was made for.
 */
public class DisplayUtils {
    private static float density = 1.0F;

    public DisplayUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5F);
    }
}
