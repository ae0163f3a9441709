package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torsalio.navigation.AccountNavigator;

/**
 * A user found by the expert search opens the user's home.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityGeniusSearch activity;

    public SearchItemClickListener(ActivityGeniusSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountNavigator.openUserHome(activity, activity.records.get(position).id);
    }
}
