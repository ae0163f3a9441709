package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;

/**
 * The home's tabs (holdings, details, history) turn the pager.
 */
public class HeniusTabClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusTabClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(v.getId() == R.id.left ? 0 : v.getId() == R.id.center ? 1 : 2);
    }
}
