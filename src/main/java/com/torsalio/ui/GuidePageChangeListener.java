package com.torsalio.ui;

import android.support.v4.view.ViewPager;

/**
 * Moving between guide pages moves the red dot.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private final ActivityGuidePage activity;

    public GuidePageChangeListener(ActivityGuidePage activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updatePoints(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
