package com.torsalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.util.StringUtils;

/**
 * "FILTER_TGQ": new stock-circle messages; the stock-circle tab's unread dot follows the flags.
 */
public class TgqReceiver extends BroadcastReceiver {
    private final ActivityMain activity;

    public TgqReceiver(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updatePushFlag();
        View dot = ActivityMain.tabHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.image_unread);
        if (ActivityMain.isTgqUnread) {
            StringUtils.showView(dot);
        } else {
            StringUtils.hideView(dot);
        }
    }
}
