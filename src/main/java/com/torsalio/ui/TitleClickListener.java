package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;

/**
 * The ranking's title opens or closes the bar of ranking kinds, its arrow turning with it.
 */
public class TitleClickListener implements View.OnClickListener {
    private final ActivityRanking activity;

    public TitleClickListener(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean open = activity.navBar.getVisibility() != View.VISIBLE;
        activity.navBar.setVisibility(open ? View.VISIBLE : View.GONE);
        activity.arrowImg.setImageResource(open ? R.drawable.up : R.drawable.down);
    }
}
