package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * The home's interaction button: the user's interaction room (type 2 one's own, 1 another's).
 */
public class HeniusInteractionClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusInteractionClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int own = activity.getApp().getAccountStore().getUserInfo().getUserId() == activity.heniusUserId ? 2 : 1;
        AccountNavigator.openUserDynamics(activity, activity.heniusUserId, own, 0);
    }
}
