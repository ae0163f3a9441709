package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.reference.ReferenceInfo;

/** The trade a post tells of: opens its writer's page. */
public class CircleAllContentReferenceClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;
    private final ReferenceInfo referenceInfo;

    public CircleAllContentReferenceClickListener(ActivityTaoStockCircleAllCentent activity, ReferenceInfo referenceInfo) {
        this.activity = activity;
        this.referenceInfo = referenceInfo;
    }

    @Override
    public void onClick(View v) {
        if (referenceInfo != null) {
            activity.openUserPage(activity.publishUserId);
        }
    }
}
