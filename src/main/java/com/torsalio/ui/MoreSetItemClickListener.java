package com.torsalio.ui;

import android.view.View;

/**
 * A settings row: the action of its title.
 */
public class MoreSetItemClickListener implements View.OnClickListener {
    private final ActivityMoreSet activity;

    public MoreSetItemClickListener(ActivityMoreSet activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMenuClick((String) v.getTag());
    }
}
