package com.torsalio.ui;

import android.widget.RadioGroup;

import com.belvolor.stock.activity.R;

/**
 * A ranking kind chosen in the bar (profit 1, double 2, fans 3, win rate 4) names the title and
 * asks for its first page.
 */
public class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final ActivityRanking activity;

    public CheckedChangeListener(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int[] ids = { R.id.radioBtn_profit, R.id.radioBtn_double, R.id.radioBtn_fans, R.id.radioBtn_win };
        int[] titles = { R.string.king_profit, R.string.king_double, R.string.king_fans, R.string.king_win };
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                activity.requestType = i + 1;
                activity.setTitleText(activity.getString(titles[i]));
                activity.isLoading = true;
                activity.requestRanking(0);
            }
        }
    }
}
