package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;

/**
 * The holding (5014 of kind 4; 501401: market 101, security 102, shares 501406, value 501407, cost
 * per share 501408, profit ratio 501409, floating profit 501410, sellable 501411, open date
 * 501412, current price 501413, previous close 501414) fills the header, whose stock then opens
 * its detail.
 */
public class HoldingInfoCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityDealList activity;

    public HoldingInfoCallback(ActivityDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 4) {
            return;
        }
        Sequence seq = message.getSequence(501401);
        if (seq.size() == 0) {
            return;
        }
        Message m = seq.getMessageByIndex(0);
        Position holding = new Position();
        holding.setMarket(m.getUInt32(101));
        holding.setCode(m.getUInt32(102));
        Model.SecurityInfo info = activity.getApp().getSecurityInfo(holding.getMarket(), holding.getCode());
        holding.setStockName(info == null ? "" : info.name);
        holding.setHoldingCount(m.getUInt32(501406));
        holding.setMarketValue(m.getDecimal(501407));
        holding.setCostPerShare(m.getDecimal(501408));
        holding.setProfitRatio(m.getDecimal(501409));
        holding.setFloatingProfit(m.getDecimal(501410));
        holding.setSellableCount(m.getUInt32(501411));
        holding.setOpenDate(m.getUInt64(501412));
        holding.setCurrentPrice(m.getDecimal(501413));
        holding.setPrice(m.getDecimal(501413));
        holding.setPreClose(m.getDecimal(501414));
        activity.holding = holding;
        activity.fillHeader(holding);
        activity.bindStockClick();
    }
}
