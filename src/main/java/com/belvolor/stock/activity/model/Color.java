/*
 * Five fixed int ids, consecutive and one apart, let code refer to colors by name rather than by
 * raw number.
 */
package com.belvolor.stock.activity.model;

/**
 * Color resource ids
 */
public class Color {

    public static final int COLOR_WHITE = 2131165184;

    public static final int COLOR_RED = 2131165185;

    public static final int COLOR_GREEN = 2131165186;

    public static final int COLOR_BLUE = 2131165187;

    public static final int COLOR_YELLOW = 2131165188;

}
