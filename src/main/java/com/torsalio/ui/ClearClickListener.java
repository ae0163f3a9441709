package com.torsalio.ui;

import android.view.View;

/**
 * The search's clear button: the stock search forgets the recently viewed securities and empties
 * their list; the expert search empties its list.
 */
public class ClearClickListener implements View.OnClickListener {
    private final ActivitySearch activity;
    private final ActivityGeniusSearch geniusSearch;

    public ClearClickListener(ActivitySearch activity) {
        this.activity = activity;
        this.geniusSearch = null;
    }

    public ClearClickListener(ActivityGeniusSearch geniusSearch) {
        this.activity = null;
        this.geniusSearch = geniusSearch;
    }

    @Override
    public void onClick(View v) {
        if (geniusSearch != null) {
            geniusSearch.records.clear();
            geniusSearch.adapter.notifyDataSetChanged();
            geniusSearch.recordClearPane.setVisibility(View.GONE);
            geniusSearch.noRecordPane.setVisibility(View.VISIBLE);
            return;
        }
        activity.favoriteManager.clearRecentKeys();
        activity.records.clear();
        activity.adapter.notifyDataSetChanged();
        activity.clearLayout.setVisibility(View.GONE);
        activity.hitsLayout.setVisibility(View.GONE);
        activity.noRecordLayout.setVisibility(View.VISIBLE);
    }
}
