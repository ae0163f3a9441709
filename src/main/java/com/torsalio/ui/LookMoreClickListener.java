package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/** All the gifts the room's owner received. */
public class LookMoreClickListener implements View.OnClickListener {
    private final ActivityPlayRoom activity;

    public LookMoreClickListener(ActivityPlayRoom activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountNavigator.openGiftList(activity, activity.userId);
    }
}
