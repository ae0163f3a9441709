package com.torsalio.ui;

import android.view.View;

/**
 * The search's clear button: forgets the recently viewed securities and empties their list.
 */
public class ClearClickListener implements View.OnClickListener {
    private final ActivitySearch activity;

    public ClearClickListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.favoriteManager.clearRecentKeys();
        activity.records.clear();
        activity.adapter.notifyDataSetChanged();
        activity.clearLayout.setVisibility(View.GONE);
        activity.hitsLayout.setVisibility(View.GONE);
        activity.noRecordLayout.setVisibility(View.VISIBLE);
    }
}
