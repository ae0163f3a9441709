package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.bean.TradeParam;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.MessageDispatcher;

/**
 * The deal list's title button (sell): the order screen to sell the held stock. "Submit" in the
 * feedback's title bar: the feedback goes to the interaction platform (811: 81101 user id, 81102
 * text).
 */
public class MoreSettingClickListener implements View.OnClickListener {
    private ActivityDealList dealList;
    private ActivityFeedback feedback;

    public MoreSettingClickListener(ActivityDealList activity) {
        this.dealList = activity;
    }

    public MoreSettingClickListener(ActivityFeedback activity) {
        this.feedback = activity;
    }

    @Override
    public void onClick(View v) {
        if (dealList != null) {
            if (dealList.holding == null) {
                return;
            }
            TradeParam param = new TradeParam();
            param.setStockCode(dealList.holding.getCode());
            param.setMarket(dealList.holding.getMarket());
            AccountNavigator.openOrder(dealList, param, 2, 0);
            return;
        }
        String content = feedback.contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            feedback.showMessage(feedback.getString(R.string.feedback_isnull));
            return;
        }
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = AppConfig.ServiceCode.SVC_INTERACTION_PLAT;
        request.message = feedback.sendSyncRequest(AppConfig.ServiceCode.SVC_INTERACTION_PLAT, 811);
        request.message.addUInt32(81101, feedback.userId);
        request.message.addUtf8(81102, content);
        feedback.sendRequest(request);
    }
}
