package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torsalio.bean.ContestListData;

/** A contest: its enrolment while it enrols (state 0), else its ranking. */
public class BigContestItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityBigContest activity;

    public BigContestItemClickListener(ActivityBigContest activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContestListData contest = activity.contests.get(position);
        Class<?> screen = contest.getState() == 0 ? ActivityBigContestEnroll.class : ActivityBigContestAllContent.class;
        activity.startActivity(new Intent(activity, screen).putExtra("BUNDLE_BIG_CONTEST_ID", contest.getContestId())
                .putExtra("BUNDLE_BIG_CONTEST_NAME", contest.getContestName()));
    }
}
