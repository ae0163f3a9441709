package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.PrefsManager;

/**
 * Giving the room's owner a gift: signed in, the gift market; else the login, whose result (4100)
 * the room answers with the gift market.
 */
public class GiveGiftClickListener implements View.OnClickListener {
    private final ActivityPlayRoom activity;

    public GiveGiftClickListener(ActivityPlayRoom activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PrefsManager.getInstance().getBoolean("IS_LOGIN", false)) {
            AccountNavigator.openGiveGift(activity, activity.userId);
        } else {
            AccountNavigator.startLogin(activity, 4100);
        }
    }
}
