package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * The position owner's face opens the owner's home.
 */
public class UserIconClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;

    public UserIconClickListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountNavigator.openUserHome(activity, activity.userId);
    }
}
