package com.torsalio.ui;

import android.view.View;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The stock's trade records of the community (5010; 501001 each: user 501002, name 501003, face
 * 501004, verification 501005, action 501006, position 501007, price 501008, time 501009, position
 * ratio 501010, win rate 501011, month rate 501012, market 101, security 102) fill the list, or
 * show that there are none.
 */
public class TradeRecordCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public TradeRecordCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        activity.positions.clear();
        Sequence seq = message.getSequence(501001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            Position p = new Position();
            p.setUserId(m.getUInt32(501002));
            p.setUserName(new String(m.getUtf8(501003), StandardCharsets.UTF_8));
            p.setFacePath(new String(m.getUtf8(501004), StandardCharsets.UTF_8));
            p.setVerifyFlag(m.getAscii(501005));
            p.setActionType(m.getUInt32(501006));
            p.setPositionId(m.getUInt32(501007));
            p.setPrice(m.getDecimal(501008));
            p.setTradeTime(m.getUInt64(501009));
            p.setPositionRatio(m.getDecimal(501010));
            p.setWinRate(m.getDecimal(501011));
            p.setMonthRate(m.getDecimal(501012));
            p.setMarket(m.getUInt32(101));
            p.setCode(m.getUInt32(102));
            activity.positions.add(p);
        }
        if (activity.tradeRecordList.getAdapter() == null) {
            activity.tradeRecordList.setAdapter(activity.tradeRecordAdapter);
        }
        activity.tradeRecordAdapter.notifyDataSetChanged();
        activity.noTradeRecordView.setVisibility(activity.positions.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
