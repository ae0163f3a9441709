package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * "His interaction room": the position owner's room.
 */
public class PlayRoomClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;

    public PlayRoomClickListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountNavigator.openUserDynamics(activity, activity.userId, 1, 0);
    }
}
