package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsalio.navigation.AccountNavigator;

/**
 * An expert of the ranking opens the expert's home.
 */
public class RankingItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityRanking activity;

    public RankingItemClickListener(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index >= 0 && index < activity.rankingList.size()) {
            AccountNavigator.openUserHome(activity, activity.rankingList.get(index).getUserId());
        }
    }
}
