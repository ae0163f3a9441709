package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * A page of the ranking (5006, page 50502; 500601 each: user 500602, nick 500603, face 500604,
 * adviser flag 500605, year 500606, win 500607, month 500608 and seven-day 500609 rates, holding
 * days 500610, fans 500611, position 500612): page 0 replaces the list, a later page is added; each
 * expert's rate curve is asked for (5027), and the pull ends.
 */
public class RankingDataCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityRanking activity;

    public RankingDataCallback(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            activity.resetRefresh();
            return;
        }
        activity.pageIndex = message.getUInt32(50502);
        if (activity.pageIndex == 0) {
            activity.rankingList.clear();
            activity.expertsById.clear();
        }
        Sequence seq = message.getSequence(500601);
        for (int i = 0; i < seq.size(); i++) {
            ExpertItem item = expert(seq.getMessageByIndex(i));
            activity.rankingList.add(item);
            activity.expertsById.put(item.getUserId(), item);
            activity.requestUserDetail(item.getUserId());
        }
        activity.adapter.notifyDataSetChanged();
        activity.resetRefresh();
    }

    /** An expert of a 5006 page. */
    static ExpertItem expert(Message m) {
        ExpertItem item = new ExpertItem();
            item.setUserId(m.getUInt32(500602));
            item.setNickName(new String(m.getUtf8(500603), StandardCharsets.UTF_8));
            item.setFacePath(new String(m.getUtf8(500604), StandardCharsets.UTF_8));
            item.setTouguFlag(m.getAscii(500605));
            item.setYearRate(m.getDecimal(500606));
            item.setWinRate(m.getDecimal(500607));
            item.setMonthRate(m.getDecimal(500608));
            item.setSevenDayRate(m.getDecimal(500609));
            item.setHoldDays(m.getDecimal(500610));
            item.setFansCount(m.getUInt32(500611));
        item.setPosition((float) m.getDecimal(500612));
        return item;
    }
}
