package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/** Gives the user whose gifts these are a gift, in the gift market. */
public class GiveGiftListener implements View.OnClickListener {
    private final ActivityGiftList activity;

    public GiveGiftListener(ActivityGiftList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountNavigator.openGiveGift(activity, activity.targetUserId);
    }
}
