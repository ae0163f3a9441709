package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsalio.navigation.AccountNavigator;

/**
 * A followed user opens that user's home.
 */
public class AttentionItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityHeniusAttention activity;

    public AttentionItemClickListener(ActivityHeniusAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index >= 0 && index < activity.attentionList.size()) {
            AccountNavigator.openUserHome(activity, activity.attentionList.get(index).getUserId());
        }
    }
}
