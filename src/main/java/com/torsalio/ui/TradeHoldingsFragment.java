package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.NumberFormatter;

/** The simulated account's holdings (5048 entries: 504802 name, 504803 count, 504804 cost price). */
public class TradeHoldingsFragment extends TradeListFragment {

    public TradeHoldingsFragment() {
    }

    public TradeHoldingsFragment(int userId) {
        super(userId);
    }

    @Override
    void request(BaseActivity activity) {
        activity.sendRequestWithCallback(ServiceCode.SVC_SNS, 5048, shower());
        AttentionNavigator.requestHolding(activity, userId, 0, 0);
    }

    @Override
    String row(Bundle e) {
        return e.getString("504802", "") + "  " + e.getInt("504803") + "股  成本 " + NumberFormatter.format(e.getDouble("504804"));
    }
}
