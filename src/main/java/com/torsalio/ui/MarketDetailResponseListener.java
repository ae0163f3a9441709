package com.torsalio.ui;

import com.torsalio.bean.Position;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.StringUtils;

/**
 * The position's figures (5014 of kind 4; 501401: market 101, security 102, shares 501406, value
 * 501407, cost per share 501408, profit ratio 501409, open date 501412, price 501413): the stock,
 * cost, shares and date.
 */
public class MarketDetailResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public MarketDetailResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        Position p = position(error, message);
        if (p == null) {
            return;
        }
        activity.currentDeal = p;
        activity.bindDealInfo(p);
        activity.buyPriceText.setText(activity.totalCost);
        activity.makeBargainText.setText("" + activity.dealCount);
        activity.buyDateText.setText(StringUtils.formatText(p.getTradeTime()));
        activity.reasonText.setText(activity.reasonValue);
        activity.bindEditClick(true, activity.reasonValue);
    }

    /** The position's figures (5014 of kind 4, entry 501401), or null for another answer. */
    static Position position(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 4 || message.getSequence(501401).size() == 0) {
            return null;
        }
        Message m = message.getSequence(501401).getMessageByIndex(0);
        Position p = new Position(m.getUInt32(102), m.getUInt32(101), StringUtils.getStockName(m.getUInt32(101), m.getUInt32(102)));
        p.setHoldCount(m.getUInt32(501406));
        p.setMarketValue(m.getDecimal(501407));
        p.setAvgPrice(m.getDecimal(501408));
        p.setProfitRatio(m.getDecimal(501409));
        p.setTotalProfitRatio(m.getDecimal(501409));
        p.setTotalCost(m.getDecimal(501408) * m.getUInt32(501406));
        p.setTradeTime(m.getUInt64(501412));
        p.setCurrentPrice(m.getDecimal(501413));
        return p;
    }
}
