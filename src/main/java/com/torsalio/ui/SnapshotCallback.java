package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model;
import com.torsalio.net.MessageDispatcher;

/**
 * The detail's snapshot service: the stock's snapshot (202) gives the day's prices, volume and
 * amount (its circulating shares are kept with the code table), the views show them, the pull ends
 * and the next timed refresh is set; a failure ends the pull and is told.
 */
public class SnapshotCallback implements MessageDispatcher.ResultListener {
    private final ActivityStockInfo activity;

    public SnapshotCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int error, Message message) {
        if (error != 0) {
            activity.pullRefreshView.onRefreshComplete();
            activity.showMessage(activity.getString(R.string.no_network));
            return;
        }
        if (message.getTemplateId() != 202) {
            return;
        }
        int code = Integer.parseInt(activity.stockCode);
        int market = Integer.parseInt(activity.marketCode);
        Sequence seq = message.getSequence(20201);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            if (m.getUInt32(102) != code || m.getUInt32(101) != market) {
                continue;
            }
            activity.latestPrice = m.getDecimal(20202);
            activity.prevClose = m.getDecimal(20203);
            activity.openPrice = m.getDecimal(20204);
            activity.highPrice = m.getDecimal(20205);
            activity.lowPrice = m.getDecimal(20206);
            activity.tradeVolume = m.getDecimal(20207);
            activity.tradeAmount = m.getDecimal(20208);
            Model.SecurityInfo info = activity.getApp().getSecurityInfo(market, code);
            if (info != null) {
                info.circulatingShares = m.getDecimal(20209);
            }
            activity.updateViews();
        }
        activity.pullRefreshView.onRefreshComplete();
        activity.startRefreshTimer();
    }
}
