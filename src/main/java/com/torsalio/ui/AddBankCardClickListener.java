package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Adds a bank card: its number first. */
public class AddBankCardClickListener implements View.OnClickListener {
    private final ActivityMyBankCard activity;

    public AddBankCardClickListener(ActivityMyBankCard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityInputBankNumber.class));
    }
}
