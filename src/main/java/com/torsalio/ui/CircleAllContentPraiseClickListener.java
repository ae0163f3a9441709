package com.torsalio.ui;

import android.view.View;

/** Praises the post, or takes the praise back; the praisers show at once, then as the service answers. */
public class CircleAllContentPraiseClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentPraiseClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleLike(activity.content);
        if (activity.content.isPraised()) {
            activity.removePraiser(activity.content);
        } else {
            activity.addPraiser(activity.content);
        }
        activity.content.setPraised(!activity.content.isPraised());
        CircleAllContentPraiseCallback.bind(activity);
    }
}
