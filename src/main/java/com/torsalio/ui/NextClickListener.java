package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.belvolor.stock.activity.R;

/** The amount to recharge, on to paying it: none or nothing, a tip. */
public class NextClickListener implements View.OnClickListener {
    private final ActivityRecharge activity;

    public NextClickListener(ActivityRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.amount = Float.parseFloat(activity.rechargeMoneyEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            activity.amount = 0;
        }
        if (activity.amount <= 0) {
            activity.showMessage(activity.getString(R.string.input_recharge_money));
            return;
        }
        activity.startActivity(new Intent(activity, ActivityRechargeList.class).putExtra("BUNDLE_AMOUNT", activity.amount));
    }
}
