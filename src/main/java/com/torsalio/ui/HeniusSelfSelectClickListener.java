package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * The home's stock count: the list of stocks; signed out, the login first (request 2).
 */
public class HeniusSelfSelectClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusSelfSelectClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getApp().getAccountStore().getUserInfo().getUserId() == 0) {
            AccountNavigator.startLogin(activity, 2);
        } else {
            activity.openStockList();
        }
    }
}
