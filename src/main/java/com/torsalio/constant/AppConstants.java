package com.torsalio.constant;

import com.belvolor.stock.activity.R;

/**
 * Fixed values of the program.
 */
public class AppConstants {

    /** The pictures of the guide's pages, in order. */
    public static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
}
