package com.torsalio.ui;

import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.R;

/**
 * The detail's 分时 tab: chart type 0. select() is every chart tab's work: the chosen tab is
 * marked, the chart is emptied and its data asked for; the history's answer draws it.
 */
public class Tab1ClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public Tab1ClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, 0);
    }

    /** Chart types: 0 minutes, 1 days, 2 weeks, 3 months. */
    static void select(ActivityStockInfo activity, int type) {
        ActivityStockInfo.chartType = type;
        TextView[] tabs = { activity.tabView1, activity.tabView2, activity.tabView3, activity.tabView4 };
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(activity.getResources().getColor(i == type ? R.color.red : R.color.text_black));
        }
        activity.chartContainer.removeAllViews();
        if (type == 0) {
            activity.requestTodayMinutes();
        } else {
            activity.requestWeekHistory(type - 1);
        }
    }
}
