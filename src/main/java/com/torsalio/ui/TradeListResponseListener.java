package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;
import com.torsalio.net.MessageDispatcher;

/**
 * A page of the experts' trades list (5006, as the rankings read it): page 0 replaces the list, a
 * later page is added; each expert's rate curve is asked for (5027), and the pull ends.
 */
public class TradeListResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityTrades activity;

    public TradeListResponseListener(ActivityTrades activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0 && message.getUInt32(51) == 0) {
            activity.currentPage = message.getUInt32(50502);
            if (activity.currentPage == 0) {
                activity.tradeList.clear();
                activity.tradeMap.clear();
            }
            Sequence seq = message.getSequence(500601);
            for (int i = 0; i < seq.size(); i++) {
                ExpertItem item = RankingDataCallback.expert(seq.getMessageByIndex(i));
                item.setName(item.getNickName());
                activity.tradeList.add(item);
                activity.tradeMap.put(item.getUserId(), item);
                activity.requestDetail(item.getUserId());
            }
            activity.refreshAdapter();
        }
        activity.pullToRefreshListView.onRefreshComplete();
    }
}
