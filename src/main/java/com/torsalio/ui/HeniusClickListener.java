package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/** The room owner's face (and nick, NickClickListener) opens the owner's home. */
public class HeniusClickListener implements View.OnClickListener {
    private final ActivityPlayRoom activity;

    public HeniusClickListener(ActivityPlayRoom activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountNavigator.openUserHome(activity, activity.userId);
    }
}
