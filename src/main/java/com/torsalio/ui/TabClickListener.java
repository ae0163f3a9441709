package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.belvolor.stock.activity.R;

/** The simulated trading tabs (holdings, orders, records) and the way to the contests. */
public class TabClickListener implements View.OnClickListener {
    private final ActivityMoNiTrade activity;

    public TabClickListener(ActivityMoNiTrade activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            activity.viewPager.setCurrentItem(0);
        } else if (id == R.id.center) {
            activity.viewPager.setCurrentItem(1);
        } else if (id == R.id.right) {
            activity.viewPager.setCurrentItem(2);
        } else if (id == R.id.layout_to_contest) {
            activity.startActivity(new Intent(activity, ActivityBigContest.class));
        }
    }
}
