package com.torsalio.ui;

import android.os.Bundle;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.util.StringUtils;

/**
 * A contest with the user's enrolment (10090: 1009001 stage, 1009002 bonus, 1009003 enrolled
 * count, 1009004 enrolment end, 1009005 start, 1009006 end, 1009007 rules, 1009008 help, 1009009
 * to 1009011 bonuses of the first three, 1009012 head picture, 1009013 the user enrolled (1)).
 */
public class EnrollContestInfoCallback extends OnReceivedListener {
    private final ActivityBigContestEnroll activity;

    public EnrollContestInfoCallback(ActivityBigContestEnroll activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        final ActivityBigContestEnroll a = activity;
        a.loadingLayout.setVisibility(View.GONE);
        a.refreshView.onRefreshComplete();
        if (data.getInt(DEKeyIndex.INDEX_RET, 0) != 0) {
            a.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
            return;
        }
        a.stageText.setText("第" + data.getInt("1009001") + "期");
        a.bonusText.setText("" + (int) data.getDouble("1009002"));
        a.enrollVolText.setText("" + data.getInt("1009003"));
        a.enrollVolLayoutText.setText("" + data.getInt("1009003"));
        a.enrollLastTimeText.setText(StringUtils.formatDateTime(data.getLong("1009004")));
        a.contestTimeText.setText(StringUtils.formatDate(data.getLong("1009005")) + "-" + StringUtils.formatDate(data.getLong("1009006")));
        a.contestDateText.setText(a.contestTimeText.getText().toString());
        a.ruleContentText.setText(data.getString("1009007", ""));
        a.helpText.setText(data.getString("1009008", ""));
        a.championText.setText("" + (int) data.getDouble("1009009"));
        a.secondText.setText("" + (int) data.getDouble("1009010"));
        a.thirdText.setText("" + (int) data.getDouble("1009011"));
        a.shareUrl = data.getString("1009012", "");
        a.headPicture.loadPicture(a.shareUrl, false);
        boolean enrolled = data.getInt("1009013") == 1;
        a.submitButton.setEnabled(!enrolled);
        a.submitButton.setText(enrolled ? R.string.enrolled : R.string.enroll_now);
        ((ContestCountdownTask) a.refreshTask).start(data.getLong("1009005"), new Runnable() {
            public void run() {
                a.startRefreshTimer();
            }
        });
    }
}
