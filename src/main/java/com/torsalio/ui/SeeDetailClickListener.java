package com.torsalio.ui;

import android.view.View;

/**
 * "See the deals" shows or hides the position's deals.
 */
public class SeeDetailClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;

    public SeeDetailClickListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean shown = activity.detailListView.getVisibility() == View.VISIBLE;
        activity.detailListView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
