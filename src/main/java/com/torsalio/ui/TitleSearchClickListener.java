package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The watchlist editor's search button: opens the stock search, where stocks are added.
 */
public class TitleSearchClickListener implements View.OnClickListener {
    private final ActivitySelection activity;

    public TitleSearchClickListener(ActivitySelection activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivitySearch.class));
    }
}
