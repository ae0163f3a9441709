package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A contestant of the ranking: the user's home page. */
public class AllContentItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityBigContestAllContent activity;

    public AllContentItemClickListener(ActivityBigContestAllContent activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(new Intent().setClassName(activity, "com.torsalio.ui.ActivityHeniusHome")
                .putExtra("BUNDLE_USERID", activity.contests.get(position).getUserId()));
    }
}
