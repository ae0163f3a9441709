package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.navigation.AccountNavigator;

/**
 * The home's follow button signed out: the login, after which the user is followed (request 1).
 */
public class HeniusLoginPromptListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusLoginPromptListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMessage(activity.getString(R.string.please_login));
        AccountNavigator.startLogin(activity, 1);
    }
}
