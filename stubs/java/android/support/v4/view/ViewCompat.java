// Stand-in for the Android support library's ViewCompat: the served support-v4 r7 lacks postInvalidateOnAnimation, which hellocharts calls; this class takes the place of r7's and keeps the two members r7's ViewPager calls.
package android.support.v4.view;

import android.view.View;

/**
 * View calls of newer platform levels, made directly (the program runs on such levels).
 */
public class ViewCompat {

    public static boolean canScrollHorizontally(View v, int direction) {
        return v.canScrollHorizontally(direction);
    }

    public static int getOverScrollMode(View v) {
        return v.getOverScrollMode();
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
