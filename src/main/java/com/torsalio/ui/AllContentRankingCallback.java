package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.ContestListData;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;

/**
 * A contest's ranking (10150: 1015001 contestants, 1015010 the user's ranking, 0 when not taking
 * part, 1015011 the user's rate, 1015012 start, 1015013 end, 1015014 head picture).
 */
public class AllContentRankingCallback extends OnReceivedListener {
    private final ActivityBigContestAllContent activity;

    public AllContentRankingCallback(ActivityBigContestAllContent activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        final ActivityBigContestAllContent a = activity;
        if (a.page == 0) {
            a.contests.clear();
        }
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            a.contests.add(new ContestListData((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        a.adapter.notifyDataSetChanged();
        a.setTitleText(a.contestName);
        int ranking = data.getInt("1015010");
        a.rankingText.setText(ranking == 0 ? "-" : "" + ranking);
        a.rateText.setText(NumberFormatter.format("0.00", data.getDouble("1015011") * 100) + "%");
        a.dateText.setText(StringUtils.formatDate(data.getLong("1015012")) + "-" + StringUtils.formatDate(data.getLong("1015013")));
        a.shareUrl = data.getString("1015014", "");
        a.headPicture.loadPicture(a.shareUrl, false);
        a.pullView.onRefreshComplete();
        ((ContestCountdownTask) a.refreshTask).start(data.getLong("1015013"), new Runnable() {
            public void run() {
                a.startRefreshTimer();
            }
        });
    }
}
